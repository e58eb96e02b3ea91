/*
 * Holds the outcome of an ads request. isSuccessful judges success from the status code and the
 * exception, and create builds responses with no body and a latency of -1.
 */
package app.ads2

/**
 * Result of an ads request with its status, payload, latency and headers.
 */
data class AdsResponse(
    val url: String?,
    val code: Int,
    val message: String?,
    val exception: Throwable?,
    val data: ByteArray?,
    val latencyMs: Long,
    val headers: Map<String, List<String>>
) {

  /**
   * A 2xx code is not enough, because any attached exception makes the response unsuccessful: code
   * 204 with an exception gives false.
   */
  val isSuccessful
    get() = code in 200..299 && exception == null

  companion object {

    fun create(url: String?, code: Int = 0, message: String? = null, exception: Throwable?, headers: Map<String, List<String>> = emptyMap()) : AdsResponse {
      return AdsResponse(url, code, message, exception, headers = headers, data = null, latencyMs = -1)
    }
  }

  /**
   * Compares only code, message, exception and the byte content of data, and ignores url,
   * latencyMs and headers, so two responses that differ only in latency are equal; hashCode uses
   * the same fields.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as AdsResponse

    if (code != other.code) return false
    if (message != other.message) return false
    if (exception != other.exception) return false
    if (!data.contentEquals(other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = code
    result = 31 * result + (message?.hashCode() ?: 0)
    result = 31 * result + (exception?.hashCode() ?: 0)
    result = 31 * result + (data?.contentHashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SnapAdsResponse(" +
        "url=$url, " +
        "code=$code, " +
        "message=$message, " +
        "exception=$exception, " +
        "data=${data?.contentToString()}, " +
        "latencyMs=$latencyMs, " +
        "headers=$headers" +
        ")"
  }
}

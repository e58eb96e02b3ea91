/*
 * Declares a source whose sync results callers can observe and whose syncs they can start, plus
 * the SyncResult value carried on that stream.
 */
package app.ads2

interface SyncSource {

  /**
   * Stream of sync results.
   */
  fun observeSyncResults(): Observable<SyncResult>

  /**
   * Initiate a new sync operation.
   */
  fun startSync(anon: Observable2<String>): Completable

  /**
   * A plain class, not a data class, so equals, hashCode and toString are written out by hand.
   */
  class SyncResult(
      val request: ResponseMeta,
      val response: SyncRequestState,
      val syncApplied: Boolean,
      val hadSuccessfulAbSync: Boolean,
      val updatingAb: Boolean
  ) {
    /**
     * Value equality over all five fields. hashCode below folds the same fields with factor 31 and
     * counts each boolean as 1 or 0, so equal results hash alike.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SyncResult) return false

      if (request != other.request) return false
      if (response != other.response) return false
      if (syncApplied != other.syncApplied) return false
      if (hadSuccessfulAbSync != other.hadSuccessfulAbSync) return false
      if (updatingAb != other.updatingAb) return false

      return true
    }

    override fun hashCode(): Int {
      var result = request.hashCode()
      result = 31 * result + response.hashCode()
      result = 31 * result + (if (syncApplied) 1 else 0)
      result = 31 * result + (if (hadSuccessfulAbSync) 1 else 0)
      result = 31 * result + (if (updatingAb) 1 else 0)
      return result
    }

    override fun toString(): String {
      return "SyncResult(request=$request, response=$response, syncApplied=$syncApplied, hadSuccessfulAbSync=$hadSuccessfulAbSync, updatingAb=$updatingAb)"
    }
  }
}

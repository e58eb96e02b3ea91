/*
 * Holds retry and persistence limits, built from optional RetroSettings by fromSettings, where a
 * null settings object falls back to defaults.
 */
package app.ads2

/**
 * Configuration for persisting and retrying requests.
 */
data class RetroConfig(
    val isPersistEnabled: Boolean,
    val initialRetryDelayMillis: Long,
    val maxNetworkRetriesPersistence: Int,
    val maxNetworkRetries: Int,
    val maxAgeMillis: Long,
    val maxRetroRetries: Int,
    val retryDelaySeconds: Long
) {

  override fun toString(): String {
    return "RetroConfiguration(isPersistEnabled=$isPersistEnabled, initialRetryDelayMillis=$initialRetryDelayMillis, " +
        "maxNetworkRetriesPersistence=$maxNetworkRetriesPersistence, maxNetworkRetries=$maxNetworkRetries, " +
        "maxAgeMillis=$maxAgeMillis, maxRetroRetries=$maxRetroRetries, retryDelaySeconds=$retryDelaySeconds)"
  }

  companion object {

    /**
     * Maps [settings] to a [RetroConfig], using default values when [settings] is null.
     */
    fun fromSettings(
        settings: RetroSettings?
    ): RetroConfig {
      // A null settings object gives persistence on, 2 for all three retry counts, a 24 hour max
      // age (86,400,000 ms), a 30,000 ms initial delay and a 150 second retry delay.
      val persistEnabled = settings?.persistEnabled() ?: true
      val maxNetworkRetries = settings?.maxNetworkRetries() ?: 2
      val maxNetworkRetriesPersistence = settings?.maxNetworkRetriesPersistence() ?: 2
      val maxRetroRetries = settings?.maxRetroRetries() ?: 2
      val maxAgeMillis = settings?.maxAgeMillis() ?: 24 * 60 * 60 * 1000L
      val initialRetryDelayMillis = settings?.initialRetryDelayMillis() ?: 30 * 1000L
      val retryDelaySeconds = settings?.retryDelaySeconds() ?: 150L
      // Arguments are positional, so their order must match the constructor:
      // initialRetryDelayMillis comes before both network retry counts, and
      // maxNetworkRetriesPersistence comes before maxNetworkRetries.
      return RetroConfig(
          persistEnabled,
          initialRetryDelayMillis,
          maxNetworkRetriesPersistence,
          maxNetworkRetries,
          maxAgeMillis,
          maxRetroRetries,
          retryDelaySeconds
      )
    }
  }
}

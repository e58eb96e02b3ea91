/*
 * Load parameters, all nullable; the private appId still counts in equality.
 */
package app.ads.model

data class LoadAdConfig(
  val publisherSlotId: String?,
  val bid: String?,
  private val appId: String?
)

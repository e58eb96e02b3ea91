/*
 * Groups the nullable inventory, channel, product and publisher identifiers of a discover channel.
 */
package app.ads2

data class DiscoverChannelMetadata(
  val inventoryFullyQualified: String?,
  val channel: String?,
  val channelId: String?,
  val productType: String?,
  val publisher: String?,
  val publisherId: String?
)

/*
 * Pairs an ad snap id with its optional view states, which default to null.
 */
package app.ads2

data class AdSnapEntity(
  val adSnapId: String,
  val adSnapViewStates: AdSnapViewStates? = null
)

/*
 * Keeps three values with value equality, hashing and text over all of them.
 */
package app.ads2

class PayToPromoteInfo(
    val storyCorpus: Int,
    val publisherId: String,
    val storyId: String) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PayToPromoteInfo) return false

    if (storyCorpus != other.storyCorpus) return false
    if (publisherId != other.publisherId) return false
    if (storyId != other.storyId) return false

    return true
  }

  override fun hashCode(): Int {
    // The Int storyCorpus seeds the hash directly: for storyCorpus 2 the fold starts at 2, then
    // multiplies by 31 before adding each string hash.
    var result = storyCorpus
    result = 31 * result + publisherId.hashCode()
    result = 31 * result + storyId.hashCode()
    return result
  }

  override fun toString(): String {
    return "PayToPromoteInfo(storyCorpus=$storyCorpus, " +
        "publisherId=$publisherId, storyId=$storyId)"
  }
}

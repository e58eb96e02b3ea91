/*
 * Holds config results that move from a prior etag to a new etag, with two lazily built private
 * indexes over them. equals and hashCode compare the array by content, since a data class would
 * otherwise compare arrays by reference.
 */
package app.ads2

import android.util.SparseArray

data class ConfigUpdate(
    val etag: String,
    val priorEtag: String,
    val configResults: Array<AdItem>
) {
    // Keys of the config results, collected per tag
    private val tagIndex by lazy {
        val index = SparseArray<MutableSet<String>>()
        configResults.forEach {
            val tag = it.tag
            val key = it.key
            val set = index[tag]
            // The result is null only when the tag has no set yet, so a new set is made for it. A
            // key that is already in the set returns false and stays stored once.
            if (set?.add(key) == null) {
                index.put(tag, mutableSetOf(key))
            }
        }
        index
    }

    private val keyIndex by lazy {
        AdConfigUtils.groupByKey(configResults.asIterable())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConfigUpdate

        if (etag != other.etag) return false
        if (priorEtag != other.priorEtag) return false
        if (!configResults.contentEquals(other.configResults)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = etag.hashCode()
        result = 31 * result + priorEtag.hashCode()
        result = 31 * result + configResults.contentHashCode()
        return result
    }
}

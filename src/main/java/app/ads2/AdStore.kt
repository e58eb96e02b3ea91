/*
 * Keeps ad items grouped by key in memory, each group ordered by priority, and mirrors changes to
 * a ConfigStore. load fills the map once from storage and reports the stored etag. applyUpdate
 * edits existing groups, replaceAll rebuilds them, and both save a flattened snapshot while
 * holding the instance lock.
 */
package app.ads2

import java.nio.ByteBuffer
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class AdStore(
    val adListener: AdSyncListener,
    val storage: ConfigStore,
) {
    val adsByKey = ConcurrentHashMap<String, MutableCollection<AdItem>>()
    val loaded = AtomicBoolean(false)

    /**
     * Returns a copy, so callers never see later changes. An unknown key gives an empty list.
     */
    fun getAds(key: String): List<AdItem> = synchronized(this) { adsByKey[key]?.toList().orEmpty() }

    fun load() {
        // The flag flips before storage is read, so a null config still counts as loaded and later
        // calls never retry.
        if (!loaded.compareAndSet(false, true)) return

        val state = storage.loadConfig() ?: return

        synchronized(this) {
            adsByKey.clear()
            state.items
                .groupBy { it.key }
                .forEach { (key, list) -> sortAndPut(key, list) }
            adListener.onLoaded(state.configEtag)
        }
    }

    /**
     * For example, priorities 5, 1, 5 where both 5s have identical content are stored as 5, 1.
     */
    fun sortAndPut(key: String, list: List<AdItem>) {
        // Highest priority first; equal priorities are ordered by content bytes, so only items
        // with equal content count as duplicates.
        val sortedDescByPriority =
            TreeSet(Comparator<AdItem> { a, b ->
                if (a.priority != b.priority) a.priority - b.priority
                else ByteBuffer.wrap(a.content).compareTo(ByteBuffer.wrap(b.content))
            })
                .descendingSet()
                .apply { addAll(list) }

        // Each key gets its own set, ordered by priority and content and not by insertion.
        adsByKey[key] = sortedDescByPriority
    }

    fun applyUpdate(sync: SyncRequest) {
        synchronized(this) {
            // Only keys that are already known get updated.
            sync.items.map { item ->
                val current = adsByKey[item.key]

                if (item.isRemoval) {
                    // Matching is by content bytes, so an update with the same content replaces
                    // the old item and re-sorts it by its new priority.
                    current?.removeAll { it.content.contentEquals(item.content) }
                } else {
                    current?.removeAll { it.content.contentEquals(item.content) }
                    current?.add(item)
                }
            }
            save()
        }
    }

    fun save() {
        val snapshot = SyncRequestState().apply {
            items = adsByKey.values.flatten().toTypedArray()
        }

        // A null etag from the listener leaves the snapshot's default etag in place.
        adListener.currentEtag()?.let { snapshot.configEtag = it }

        storage.saveConfig(snapshot)
    }

    fun replaceAll(sync: SyncRequest) {
        synchronized(this) {
            adsByKey.clear()
            sync.items
                .groupBy { it.key }
                .forEach { (key, list) -> sortAndPut(key, list) }

            save()
        }
    }
}

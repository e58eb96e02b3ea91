/*
 * Stores ad entities by client id, either in one flat map or in maps grouped by timestamp. Each
 * put can also add a shadow copy whose id and request id carry a "_shadow" suffix and whose
 * request is flagged as a shadow request. Every read and write synchronizes on the cache instance,
 * so the two maps change together.
 */
package app.ads2

class ShadowEntryCache: AdEntityCache {
  val entriesByTime: MutableMap<Long, MutableMap<String, AdEntity>> = LinkedHashMap()
  val entries: MutableMap<String, AdEntity> = LinkedHashMap()

  override fun findEntry(entryId: String): AdEntity? =
    synchronized(this) {
      // Lookups always use the shadow key, so "ad1" searches for "ad1_shadow"; timestamp groups
      // are searched in insertion order before the flat map.
      val shadowEntryId = shadowKey(entryId)
      val timeMap = entriesByTime.values.firstOrNull { timeMap ->
        return@firstOrNull timeMap.containsKey(shadowEntryId)
      }

      if (timeMap != null) {
        timeMap[shadowEntryId]
      } else {
        entries[shadowEntryId]
      }
    }

  override fun putEntry(entry: AdEntity, brushShadow: Boolean) =
    synchronized(this) {
      // The first entry stored for an id wins; a later entry with the same id is ignored, along
      // with its shadow copy.
      if (!entries.containsKey(entry.getAdClientId())) {
        entries[entry.getAdClientId()] = entry

        if (brushShadow) {
          val shadowEntry = createShadowEntry(entry)
          entries[shadowEntry.getAdClientId()] = shadowEntry
        }
      }
    }

  override fun putEntryAt(timestamp: Long, entry: AdEntity, brushShadow: Boolean) =
    synchronized(this) {
      // Creates the group for a new timestamp on demand; duplicate ids are checked only within
      // that group.
      val timeMap = entriesByTime.getOrPut(timestamp) { LinkedHashMap() }
      if (!timeMap.containsKey(entry.getAdClientId())) {
        timeMap[entry.getAdClientId()] = entry

        if (brushShadow) {
          val shadowEntry = createShadowEntry(entry)
          timeMap[shadowEntry.getAdClientId()] = shadowEntry
        }
      }
    }

  fun createShadowEntry(entry: AdEntity): AdEntity {
    val shadowEntryId = shadowKey(entry.getAdClientId())
    // Both the entity and its request get the suffixed id, so the copy never collides with the
    // original's key.
    val shadowRequest = entry.getAdRequest().copy(adClientId = shadowEntryId, isShadowRequest = true)
    return entry.copy(adClientId = shadowEntryId, adRequest = shadowRequest)
  }

  fun shadowKey(entryKey: String): String = "${entryKey}_shadow"
}

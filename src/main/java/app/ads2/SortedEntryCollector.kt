/*
 * Returns an empty list when the config is unavailable. Otherwise it returns a new, empty set that
 * keeps entries in descending order of a comparator, which is resolved from the provider once.
 */
package app.ads2

import java.util.TreeSet

class SortedEntryCollector(
  comparator: Provider<Comparator<RequestRecord>>,
  config: ClientConfig,
) {
  private val comparatorLazy = lazy { comparator.get() }

  private val store = config

  fun getSortedEntries(): Collection<RequestRecord> {
    if (!store.isAvailable()) {
      return ArrayList()
    }

    return TreeSet(getComparator()).descendingSet()
  }

  fun getComparator(): Comparator<RequestRecord> {
    return comparatorLazy.value
  }
}

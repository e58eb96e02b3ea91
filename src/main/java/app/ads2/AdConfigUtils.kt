package app.ads2

import java.util.Collections

object AdConfigUtils {
    fun groupByKey(itemsList: Iterable<AdItem>): Map<String, List<AdItem>> {
        // Each key keeps every item of its group
        val results = itemsList.groupingBy { it.key }
            .aggregate { _, accumulator: MutableList<AdItem>?, element, _ ->
                if (accumulator == null) {
                    // The first item per key starts a mutable list.
                    mutableListOf(element)
                } else {
                    // Example: items A, B, C under one key end as [A, B, C] before sorting.
                    accumulator.apply { add(element) }
                }
            }
        // Each group is then sorted in place, highest rank first.
        results.values.forEach { sortGroup(it) }
        return results
    }

    fun sortGroup(list: MutableList<AdItem>) = list.sortWith(Comparator(::compareByRank))

    /** Sort highest to lowest */
    fun compareByRank(a: AdItem, b: AdItem) = b.rank.compareTo(a.rank)
}

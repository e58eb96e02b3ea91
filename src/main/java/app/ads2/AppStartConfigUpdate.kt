/*
 * Lists configs to set, each paired with a value, and configs to delete; both lists default to
 * empty.
 */
package app.ads2

import com.snap.renbezo.internal.s5_2

data class AppStartConfigUpdate(
    val configsToUpdate: List<Pair<s5_2, Comparable<*>>> = emptyList(),
    val configsToDelete: List<s5_2> = emptyList()
)

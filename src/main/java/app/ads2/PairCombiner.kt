/*
 * Combines two event streams with EventStream.zip and packs each pair of combined elements into a
 * Kotlin Pair.
 */
package app.ads2

internal object PairCombiner {
    fun <T1, T2> zip(
        observable1: EventStream<T1>,
        observable2: EventStream<T2>
    ): EventStream<Pair<T1, T2>> {
        // The !! throws if zip returns null.
        return EventStream.zip(observable1, observable2, PairCreator())!!
    }

    private class PairCreator<T1, T2> : Combiner<T1, T2, Pair<T1, T2>> {
        override fun combine(t1: T1, t2: T2): Pair<T1, T2> {
            return t1 to t2
        }
    }
}

package app.ads2

import java.util.ArrayDeque

object TrackQueue {
    // AdsKit queue for tracking
    private val trackQueue = ValueHolder<ArrayDeque<QualifiedName>>(::ArrayDeque)

    fun removeLast() {
        // Removing from an empty deque does nothing instead of throwing NoSuchElementException.
        trackQueue.access { deque -> if (!deque.isEmpty()) deque.removeLast() }
    }

    fun enqueue(b: QualifiedName){
        trackQueue.access(AddToQueue(b))
    }

    private class AddToQueue(private val b: QualifiedName): (ArrayDeque<QualifiedName>) -> Boolean {
        override fun invoke(map: ArrayDeque<QualifiedName>): Boolean {
            return map.add(b)
        }
    }

}

/*
 * A single shared deque of qualified names. Every read and write goes through the holder's access
 * call, with new names added at the tail and removals taken from the tail.
 */
package app.ads2

import java.util.ArrayDeque

object TrackQueue {
    // AdsKit queue for tracking
    private val trackQueue = ValueHolder<ArrayDeque<QualifiedName>>(::ArrayDeque)

    fun removeLast() {
        // Does nothing on an empty deque; otherwise it drops the most recently enqueued name.
        trackQueue.access { deque -> if (!deque.isEmpty()) deque.removeLast() }
    }

    fun enqueue(name: QualifiedName){
        trackQueue.access(AddToQueue(name))
    }

    private class AddToQueue(private val name: QualifiedName): (ArrayDeque<QualifiedName>) -> Boolean {
        override fun invoke(deque: ArrayDeque<QualifiedName>): Boolean {
            // Appends at the tail, so this name is the next one removeLast drops.
            return deque.add(name)
        }
    }

}

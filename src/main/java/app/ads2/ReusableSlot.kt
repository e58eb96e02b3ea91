/*
 * Lends one fixed instance to one holder at a time. take busy-waits until the instance is back in
 * the slot, and release puts it back.
 */
package app.ads2

import java.util.concurrent.atomic.AtomicReference

internal class ReusableSlot<T : Any>(
    private val initial: T
) {

    private val holder =
        AtomicReference<T?>(initial)

    fun take(): T {
        // Spins until the instance has been released back into the slot.
        while (!holder.compareAndSet(initial, null)) {
        }
        return initial
    }

    fun release(value: T) {
        // Only an instance equal to the original may be released. Releasing while the slot is
        // already filled does nothing.
        if (value != initial) {
            throw IllegalStateException(
                "attempt to release different instance"
            )
        }
        holder.compareAndSet(null, initial)
    }
}

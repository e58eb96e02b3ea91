/*
 * Wraps a protobuf ByteStringStore builder without copying it. setValue writes into that builder,
 * and build produces a message from whatever has been set so far.
 */
package unnamed

import com.google.protobuf.ByteString
import unnamed.ByteStringStoreOuterClass.ByteStringStore

class ByteStringStoreWrapper private constructor(private val builder: ByteStringStore.Builder) {

    companion object {
        fun create(builder: ByteStringStore.Builder): ByteStringStoreWrapper = ByteStringStoreWrapper(builder)
    }

    fun build(): ByteStringStore {
        return builder.build()
    }

    fun setValue(value: ByteString) {
        builder.setValue(value)
    }
}

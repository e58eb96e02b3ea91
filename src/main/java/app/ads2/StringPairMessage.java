/*
 * Holds a protocol-buffer message of two string fields, name (field 1) and value (field 2), whose
 * presence is kept in bits 0x1 and 0x2 of presenceBits. A field is sized and written only when its
 * bit is set, so a field explicitly set to an empty string is still sent, while one that was never
 * set is not. mergeFrom reads tags 10 and 18 until the input ends or an unknown field cannot be
 * stored, and a later occurrence of a field replaces an earlier one.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class StringPairMessage extends MessageBase2<StringPairMessage> {

    public static volatile StringPairMessage[] emptyArray;

    public int    presenceBits;
    public String name;
    public String value;

    /**
     * Lazily builds one shared zero-length array under double-checked locking, and the volatile
     * publication lets later calls skip the lock.
     */
    public static StringPairMessage[] defaultInstances() {
        if (emptyArray == null) {
            synchronized (Locks.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new StringPairMessage[0];
                }
            }
        }
        return emptyArray;
    }

    public StringPairMessage() {
        clear();
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if ((presenceBits & 0x1) != 0) {
            size += l6_2.i(1, name);
        }
        if ((presenceBits & 0x2) != 0) {
            size += l6_2.i(2, value);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        if ((presenceBits & 0x1) != 0) {
            output.L(1, name);
        }
        if ((presenceBits & 0x2) != 0) {
            output.L(2, value);
        }
        super.writeTo(output);
    }

    /**
     * Unknown fields are dropped as well, so a reused instance starts with nothing from an earlier
     * parse.
     */
    public StringPairMessage clear() {
        presenceBits = 0;
        name = "";
        value = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public StringPairMessage mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    name = input.readString();
                    presenceBits |= 0x1;
                    break;
                }
                case 18: {
                    value = input.readString();
                    presenceBits |= 0x2;
                    break;
                }
            }
        }
    }
}

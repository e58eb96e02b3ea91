/*
 * Holds a message with a string label, a byte payload and two small enum fields, and converts it
 * to and from the protocol buffer wire form. Each of the four fields has its own presence bit.
 * mergeFrom sets a bit when it reads that field, and both computeSerializedSize and writeTo test
 * it, so the two always cover the same fields. reset restores empty defaults and clears all
 * presence bits.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class ProtoPayload2
        extends MessageBase2<ProtoPayload2> {

    public static volatile ProtoPayload2[] defaultInstances;
    /**
     * Lazily creates one shared empty array under ProtoLocks.LOCK, rechecking inside the lock so
     * only one is built.
     */
    public static ProtoPayload2[] emptyArray() {
        // Lazily initializes the empty array
        if (defaultInstances == null) {
            synchronized (ProtoLocks.LOCK) {
                if (defaultInstances == null) {
                    defaultInstances = new ProtoPayload2[0];
                }
            }
        }
        return defaultInstances;
    }

    public int presenceBits;

    // field 1: string
    public String label;

    // field 2: bytes
    public byte[] payload;

    // field 3: enum, accepts 0..1
    public int count;

    // field 4: enum, accepts 0..2
    public int mode;

    public ProtoPayload2() {
        reset();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the held array itself, so changes made to it show in this message.
     */
    public byte[] getPayload() {
        return payload;
    }

    public int getCount() {
        return count;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Presence bits, not field values, decide what is written: an empty label read from input
        // still has bit 0 set and is serialized.
        if ((presenceBits & (1 << 0)) != 0) {
            size += l6_2.i(
                    1, label);
        }
        if ((presenceBits & (1 << 1)) != 0) {
            size += l6_2.l(
                    2, payload);
        }
        if ((presenceBits & (1 << 2)) != 0) {
            size += l6_2.T(
                    3, count);
        }
        if ((presenceBits & (1 << 3)) != 0) {
            size += l6_2.T(
                    4, mode);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output)
            throws IOException {
        if ((presenceBits & (1 << 0)) != 0) {
            output.L(1, label);
        }
        if ((presenceBits & (1 << 1)) != 0) {
            output.N(2, payload);
        }
        if ((presenceBits & (1 << 2)) != 0) {
            output.x0(3, count);
        }
        if ((presenceBits & (1 << 3)) != 0) {
            output.x0(4, mode);
        }
        super.writeTo(output);
    }

    public ProtoPayload2 reset() {
        presenceBits = 0;
        // After reset the getters return an empty string and ByteUtil.EMPTY rather than null.
        label = "";
        payload = ByteUtil.EMPTY;
        count = 0;
        mode = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public ProtoPayload2
            mergeFrom(
                    CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Tag 10 is field 1, length-delimited (1 << 3 | 2); a later occurrence
                    // replaces the earlier label.
                    label = input.readString();
                    presenceBits |= 1 << 0;
                    break;
                }
                case 18: {
                    payload = input.readBytes();
                    presenceBits |= 1 << 1;
                    break;
                }
                case 24: {
                    // count accepts only 0 and 1; any other value, say 2, hits the default branch
                    // and is skipped.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1: {
                            count = value;
                            presenceBits |= 1 << 2;
                            break;
                        }
                        default: {
                            // continue restarts the outer read loop, bypassing the presence-bit
                            // update for the rejected value.
                            continue;
                        }
                    }
                    break;
                }
                case 32: {
                    // Tag 32 is field 4 as a varint (4 << 3 | 0); mode keeps values 0 to 2 and
                    // drops the rest the same way.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2: {
                            mode = value;
                            presenceBits |= 1 << 3;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    break;
                }
            }
        }
    }

}

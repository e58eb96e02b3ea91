/*
 * Holds a payload message with an enum kind, two embedded messages and a boolean-value message,
 * and converts it to and from the protocol buffer wire form. The kind field is tracked by a
 * presence bit, while the three message fields count as present when non-null.
 * computeSerializedSize and writeTo test the same conditions, so size and bytes agree. mergeFrom
 * reads tags until a zero tag and accepts kind only within its enum range.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class PayloadMessage2 extends MessageBase2<PayloadMessage2> {
    public static volatile PayloadMessage2[] defaultInstances;

    /**
     * Returns one shared zero-length array, created on first use.
     */
    public static PayloadMessage2[] emptyArray() {
        // Lazily initializes the empty array
        if (defaultInstances == null) {
            // The second null check under the lock lets only one thread create the array, and the
            // volatile field makes it visible to other threads.
            synchronized (ProtoLocks.LOCK) {
                if (defaultInstances == null) {
                    defaultInstances = new PayloadMessage2[0];
                }
            }
        }
        return defaultInstances;
    }

    public int presenceBits;

    // field 1: enum, accepts 0..17
    public int kind;

    // field 2: message
    public EmbeddedMessage first;

    // field 3: message
    public EmbeddedMessage second;

    // field 4: message
    public BooleanValue extra;

    public PayloadMessage2() {
        reset();
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A kind of 0 is still counted when it was read from input, since the presence bit, not
        // the value, decides.
        if ((presenceBits & (1 << 0)) != 0) {
            size += l6_2.T(
                    1, kind);
        }
        if (first != null) {
            size += l6_2.C(
                    2, first);
        }
        if (second != null) {
            size += l6_2.C(
                    3, second);
        }
        if (extra != null) {
            size += l6_2.C(
                    4, extra);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output)
            throws IOException {
        if ((presenceBits & (1 << 0)) != 0) {
            output.x0(1, kind);
        }
        if (first != null) {
            output.d0(2, first);
        }
        if (second != null) {
            output.d0(3, second);
        }
        if (extra != null) {
            output.d0(4, extra);
        }
        // Unknown fields kept from parsing are written after the four known fields.
        super.writeTo(output);
    }

    public PayloadMessage2 reset() {
        presenceBits = 0;
        kind = 0;
        first = null;
        second = null;
        extra = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public PayloadMessage2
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
                // Tag 8 is field 1 with the varint wire type (1 << 3 | 0).
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            kind = value;
                            presenceBits |= 1 << 0;
                            break;
                        }
                        default: {
                            // Out-of-range values continue the outer read loop, so the value is
                            // dropped: reading 18 leaves kind and its presence bit unchanged.
                            continue;
                        }
                    }
                    break;
                }
                case 18: {
                    // Existing embedded messages are reused, so repeated occurrences of field 2
                    // merge into one instance.
                    if (first == null) {
                        first = new EmbeddedMessage();
                    }
                    input.readMessage(first);
                    break;
                }
                case 26: {
                    if (second == null) {
                        second = new EmbeddedMessage();
                    }
                    input.readMessage(second);
                    break;
                }
                // Tag 34 is field 4, length-delimited (4 << 3 | 2).
                case 34: {
                    if (extra == null) {
                        extra = new BooleanValue();
                    }
                    input.readMessage(extra);
                    break;
                }
            }
        }
    }
}

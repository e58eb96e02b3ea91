/*
 * Holds a small protocol-buffer message with bytes data, int count, a nested SubSettings and two
 * booleans. presenceBits marks data (0x1), count (0x2), enabled (0x4) and verbose (0x8), while
 * nested counts as present when it is non-null. computeSerializedSize and writeTo test the same
 * conditions in field order 1 to 5, so the size and the output agree. mergeFrom reads tags until
 * it reads a 0 or until an unknown field cannot be stored.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class ProtoSettings extends MessageBase2<ProtoSettings> {

    public int          presenceBits;
    public byte[]       data;
    public int          count;
    public SubSettings  nested;
    public boolean      enabled;
    public boolean      verbose;

    public ProtoSettings() {
        clear();
    }

    @Override
    public int computeSerializedSize() {
        // The total starts from the base class's size so that it also covers what super.writeTo
        // adds after the five known fields.
        int size = super.computeSerializedSize();
        if ((presenceBits & 0x1) != 0) {
            size += l6_2.l(1, data);
        }
        if ((presenceBits & 0x2) != 0) {
            size += l6_2.T(2, count);
        }
        if (nested != null) {
            size += l6_2.C(3, nested);
        }
        if ((presenceBits & 0x4) != 0) {
            size += l6_2.k(4, enabled);
        }
        if ((presenceBits & 0x8) != 0) {
            size += l6_2.k(5, verbose);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        if ((presenceBits & 0x1) != 0) {
            output.N(1, data);
        }
        if ((presenceBits & 0x2) != 0) {
            output.x0(2, count);
        }
        if (nested != null) {
            output.d0(3, nested);
        }
        if ((presenceBits & 0x4) != 0) {
            output.M(4, enabled);
        }
        if ((presenceBits & 0x8) != 0) {
            output.M(5, verbose);
        }
        super.writeTo(output);
    }

    /**
     * The constructor relies on this method, so data starts as the shared empty array and not as
     * null. Unknown fields are dropped as well, so a reused instance keeps nothing from a previous
     * parse.
     */
    public ProtoSettings clear() {
        presenceBits = 0;
        data = ByteUtil.EMPTY_BYTES;
        count = 0;
        nested = null;
        enabled = false;
        verbose = false;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public ProtoSettings mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Any tag not listed goes to storeUnknownField, and a false result ends
                    // parsing and returns this message as it stands.
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    data = input.readBytes();
                    presenceBits |= 0x1;
                    break;
                }
                // count accepts any int32 value without a range check, and if the field occurs
                // more than once, the last occurrence wins.
                case 16: {
                    count = input.readInt32();
                    presenceBits |= 0x2;
                    break;
                }
                case 26: {
                    // A second nested entry is merged into the existing SubSettings instead of
                    // replacing it.
                    if (nested == null) {
                        nested = new SubSettings();
                    }
                    input.readMessage(nested);
                    break;
                }
                case 32: {
                    enabled = input.readBool();
                    presenceBits |= 0x4;
                    break;
                }
                case 40: {
                    verbose = input.readBool();
                    presenceBits |= 0x8;
                    break;
                }
            }
        }
    }
}

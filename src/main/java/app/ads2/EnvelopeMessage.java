/*
 * Encodes and decodes an envelope record in protobuf-style wire form, with four nested message
 * types declared inside it: ByteFields (two byte arrays), IntPair (two unsigned ints),
 * PayloadWrapper, and the PayloadDetails that PayloadWrapper holds. Scalar and string fields
 * record presence in the bit field presentFlags, and nested messages count as present when
 * non-null. Fields 6 and 7 share one payload slot, and payloadCase records which one is active.
 * Each class follows the same pattern: clear sets the defaults, computeSerializedSize and writeTo
 * apply the same presence tests in the same field order, and mergeFrom reads tags until it gets 0
 * or parseUnknownField returns false.
 */
package app.ads2;

import com.snap.renbezo.internal.CodedOutput;

import java.io.IOException;

public final class EnvelopeMessage extends MessageBase2<EnvelopeMessage> {

    /**
     * Presence bits: 0x1 mode, 0x2 priority, 0x4 layout, 0x8 quality, 0x10 kind, 0x20 label, 0x40
     * enabled, 0x80 visible, 0x100 pinned. The bit order does not follow field numbers, so check
     * this map before adding a field.
     */
    public int presentFlags;
    /**
     * Field numbers: kind 2, mode 3, priority 15, layout 20, quality 22; kind, mode, layout and
     * quality are written as int32 and priority as uint32.
     */
    public int kind;
    public int mode;
    public int priority;
    public int layout;
    public int quality;
    /**
     * 0 means no payload, 6 means payload holds a PayloadWrapper message, and 7 means it holds a
     * byte array; any other value leaves the payload out of size and output.
     */
    public int payloadCase = 0;
    public Object payload;
    /**
     * primaryBlob is field 4 and secondaryBlob is field 19; both use ByteFields.
     */
    public ByteFields primaryBlob;
    public ByteFields secondaryBlob;
    /**
     * Nested messages: timing is field 5, trailer 17, extras 18 and meta 21. Each counts as
     * present when non-null, so setting it to null is the only way to leave it out.
     */
    public IntPair timing;
    /**
     * label is field 9, and enabled, visible and pinned are fields 12 to 14; clear sets label to
     * an empty string, not null.
     */
    public String label;
    public boolean enabled;
    public boolean visible;
    public boolean pinned;
    public ConfigEntryMessage trailer;
    public LayoutMessage meta;
    public ExtraFields extras;

    public EnvelopeMessage() {
        clear();
    }

    @Override
    public int computeSerializedSize() {
        // Adds each present field to the base-class size. These presence tests must stay identical
        // to those in writeTo, or the size will not match the bytes written. With presentFlags =
        // 0x11, only kind (0x10) and mode (0x1) are counted; a nonzero priority with bit 0x2 clear
        // adds nothing.
        int size = super.computeSerializedSize();
        if ((presentFlags & 0x00000010) != 0) {
            size += CodedOutput.computeInt32Size(2, kind);
        }
        if ((presentFlags & 0x00000001) != 0) {
            size += CodedOutput.computeInt32Size(3, mode);
        }
        if (primaryBlob != null) {
            size += CodedOutput.computeMessageSize(4, primaryBlob);
        }
        if (timing != null) {
            size += CodedOutput.computeMessageSize(5, timing);
        }
        // Only the payload choice named by payloadCase is counted, and payload is cast to the type
        // that case implies, so payload and payloadCase must be set together.
        if (payloadCase == 6) {
            size += CodedOutput.computeMessageSize(6, (MessageBase) payload);
        }
        if (payloadCase == 7) {
            size += CodedOutput.computeBytesSize(7, (byte[]) payload);
        }
        if ((presentFlags & 0x00000020) != 0) {
            size += CodedOutput.computeStringSize(9, label);
        }
        if ((presentFlags & 0x00000040) != 0) {
            size += CodedOutput.computeBoolSize(12, enabled);
        }
        if ((presentFlags & 0x00000080) != 0) {
            size += CodedOutput.computeBoolSize(13, visible);
        }
        if ((presentFlags & 0x00000100) != 0) {
            size += CodedOutput.computeBoolSize(14, pinned);
        }
        if ((presentFlags & 0x00000002) != 0) {
            size += CodedOutput.computeUInt32Size(15, priority);
        }
        if (trailer != null) {
            size += CodedOutput.computeMessageSize(17, trailer);
        }
        if (extras != null) {
            size += CodedOutput.computeMessageSize(18, extras);
        }
        if (secondaryBlob != null) {
            size += CodedOutput.computeMessageSize(19, secondaryBlob);
        }
        if ((presentFlags & 0x00000004) != 0) {
            size += CodedOutput.computeInt32Size(20, layout);
        }
        if (meta != null) {
            size += CodedOutput.computeMessageSize(21, meta);
        }
        if ((presentFlags & 0x00000008) != 0) {
            size += CodedOutput.computeInt32Size(22, quality);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        // Fields go out in ascending field number, 2 through 22, with base-class output last.
        if ((presentFlags & 0x00000010) != 0) {
            output.writeInt32(2, kind);
        }
        if ((presentFlags & 0x00000001) != 0) {
            output.writeInt32(3, mode);
        }
        if (primaryBlob != null) {
            output.writeMessage(4, primaryBlob);
        }
        if (timing != null) {
            output.writeMessage(5, timing);
        }
        if (payloadCase == 6) {
            output.writeMessage(6, (MessageBase) payload);
        }
        if (payloadCase == 7) {
            output.writeBytes(7, (byte[]) payload);
        }
        if ((presentFlags & 0x00000020) != 0) {
            output.writeString(9, label);
        }
        if ((presentFlags & 0x00000040) != 0) {
            output.writeBool(12, enabled);
        }
        if ((presentFlags & 0x00000080) != 0) {
            output.writeBool(13, visible);
        }
        if ((presentFlags & 0x00000100) != 0) {
            output.writeBool(14, pinned);
        }
        if ((presentFlags & 0x00000002) != 0) {
            output.writeUInt32(15, priority);
        }
        if (trailer != null) {
            output.writeMessage(17, trailer);
        }
        if (extras != null) {
            output.writeMessage(18, extras);
        }
        if (secondaryBlob != null) {
            output.writeMessage(19, secondaryBlob);
        }
        if ((presentFlags & 0x00000004) != 0) {
            output.writeInt32(20, layout);
        }
        if (meta != null) {
            output.writeMessage(21, meta);
        }
        if ((presentFlags & 0x00000008) != 0) {
            output.writeInt32(22, quality);
        }
        super.writeTo(output);
    }

    /**
     * Restores every field to its default and clears all presence bits, so a cleared message
     * contributes no known fields to size or output.
     */
    public EnvelopeMessage clear() {
        presentFlags = 0;
        kind = 0;
        mode = 0;
        priority = 0;
        layout = 0;
        quality = 0;
        // Goes through clearPayload so the payload and its case are reset as a pair.
        clearPayload();
        primaryBlob = null;
        secondaryBlob = null;
        timing = null;
        label = "";
        enabled = false;
        visible = false;
        pinned = false;
        trailer = null;
        meta = null;
        extras = null;
        unknownFields = null;
        memoizedSize = -1;
        return this;
    }

    @Override
    public EnvelopeMessage mergeFrom(CodedInput in) {
        // Each tag is field number << 3 | wire type; the loop runs until tag 0 or until
        // parseUnknownField rejects a tag.
        while (true) {
            int tag = in.readTag();
            switch (tag) {
                // Tag 16 is field 2 as a varint (2 << 3 | 0). Values outside 0 to 4 are read and
                // dropped, leaving kind and its presence bit as they were.
                case 16: {
                    int value = in.readEnum();
                    if ((value < 0) || (value > 4)) {
                        break;
                    }
                    kind = value;
                    presentFlags |= 0x00000010;
                    break;
                }
                // Tag 24 is field 3; only 0 and 1 are kept.
                case 24: {
                    int value = in.readEnum();
                    if ((value < 0) || (value > 1)) {
                        break;
                    }
                    mode = value;
                    presentFlags |= 0x00000001;
                    break;
                }
                // Tag 34 is field 4, length-delimited (4 << 3 | 2); a second occurrence merges
                // into the existing ByteFields.
                case 34: {
                    if (primaryBlob == null) {
                        primaryBlob = new ByteFields();
                    }
                    in.readMessage(primaryBlob);
                    break;
                }
                case 42: {
                    if (timing == null) {
                        timing = new IntPair();
                    }
                    in.readMessage(timing);
                    break;
                }
                // Tag 50 is field 6. If the payload already holds a PayloadWrapper (case 6), the
                // new data merges into it; otherwise a fresh wrapper replaces whatever was there,
                // including bytes from field 7.
                case 50: {
                    if (payloadCase != 6) {
                        payload = new PayloadWrapper();
                    }
                    in.readMessage((MessageBase) payload);
                    payloadCase = 6;
                    break;
                }
                // Tag 58 is field 7. The bytes replace any payload, so when fields 6 and 7 both
                // appear, the one read last wins.
                case 58: {
                    payload = in.readBytes();
                    payloadCase = 7;
                    break;
                }
                // Tag 74 is field 9, a length-delimited string.
                case 74: {
                    label = in.readString();
                    presentFlags |= 0x00000020;
                    break;
                }
                // Tags 96, 104 and 112 are fields 12 to 14 as varints, for example 12 << 3 | 0 =
                // 96.
                case 96: {
                    enabled = in.readBool();
                    presentFlags |= 0x00000040;
                    break;
                }
                case 104: {
                    visible = in.readBool();
                    presentFlags |= 0x00000080;
                    break;
                }
                case 112: {
                    pinned = in.readBool();
                    presentFlags |= 0x00000100;
                    break;
                }
                // Tag 120 is field 15, read as unsigned 32-bit.
                case 120: {
                    priority = in.readUInt32();
                    presentFlags |= 0x00000002;
                    break;
                }
                // Tag 138 is field 17 (17 << 3 | 2 = 138); like the other nested fields, it merges
                // into an existing instance.
                case 138: {
                    if (trailer == null) {
                        trailer = new ConfigEntryMessage();
                    }
                    in.readMessage(trailer);
                    break;
                }
                case 146: {
                    if (extras == null) {
                        extras = new ExtraFields();
                    }
                    in.readMessage(extras);
                    break;
                }
                case 154: {
                    if (secondaryBlob == null) {
                        secondaryBlob = new ByteFields();
                    }
                    in.readMessage(secondaryBlob);
                    break;
                }
                // Tag 160 is field 20. Values 0 to 16 are kept; any other value is read and
                // dropped without touching layout or its bit.
                case 160: {
                    int value = in.readEnum();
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
                            layout = value;
                            presentFlags |= 0x00000004;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 170: {
                    if (meta == null) {
                        meta = new LayoutMessage();
                    }
                    in.readMessage(meta);
                    break;
                }
                // Tag 176 is field 22; only values 0 to 8 are kept for quality.
                case 176: {
                    int value = in.readEnum();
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
                            quality = value;
                            presentFlags |= 0x00000008;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 0: {
                    return this;
                }
                // Tags for field numbers this class does not handle go to parseUnknownField, and a
                // false result ends the merge.
                default: {
                    if (!parseUnknownField(in, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Resets the payload slot to none; clear also calls this.
     */
    public EnvelopeMessage clearPayload() {
        payloadCase = 0;
        payload = null;
        return this;
    }

    /**
     * Holds two optional byte arrays, fields 1 and 2, with presence bits 0x1 and 0x2; both
     * primaryBlob and secondaryBlob use this type.
     */
    public static final class ByteFields extends MessageBase2<ByteFields> {

        public int presentFlags;
        public byte[] first;
        public byte[] second;

        public ByteFields() {
            clear();
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((presentFlags & 0x00000001) != 0) {
                size += CodedOutput.computeBytesSize(1, first);
            }
            if ((presentFlags & 0x00000002) != 0) {
                size += CodedOutput.computeBytesSize(2, second);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if ((presentFlags & 0x00000001) != 0) {
                output.writeBytes(1, first);
            }
            if ((presentFlags & 0x00000002) != 0) {
                output.writeBytes(2, second);
            }
            super.writeTo(output);
        }

        public ByteFields clear() {
            presentFlags = 0;
            // Both arrays start as the shared empty array, not null.
            second = first = ByteUtil.EMPTY;
            unknownFields = null;
            memoizedSize = -1;
            return this;
        }

        @Override
        public ByteFields mergeFrom(CodedInput in) {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    // Tags 10 and 18 are fields 1 and 2, length-delimited; a repeated field
                    // replaces the earlier bytes.
                    case 10: {
                        first = in.readBytes();
                        presentFlags |= 0x00000001;
                        break;
                    }
                    case 18: {
                        second = in.readBytes();
                        presentFlags |= 0x00000002;
                        break;
                    }
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!parseUnknownField(in, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two optional unsigned 32-bit values, fields 1 and 2, with presence bits 0x1 and 0x2; the
     * timing field uses this type.
     */
    public static final class IntPair extends MessageBase2<IntPair> {

        public int presentFlags;
        public int first;
        public int second;

        public IntPair() {
            clear();
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((presentFlags & 0x00000001) != 0) {
                size += CodedOutput.computeUInt32Size(1, first);
            }
            if ((presentFlags & 0x00000002) != 0) {
                size += CodedOutput.computeUInt32Size(2, second);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if ((presentFlags & 0x00000001) != 0) {
                output.writeUInt32(1, first);
            }
            if ((presentFlags & 0x00000002) != 0) {
                output.writeUInt32(2, second);
            }
            super.writeTo(output);
        }

        public IntPair clear() {
            presentFlags = 0;
            first = 0;
            second = 0;
            unknownFields = null;
            memoizedSize = -1;
            return this;
        }

        @Override
        public IntPair mergeFrom(CodedInput in) {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    // Tags 8 and 16 are fields 1 and 2 as varints.
                    case 8: {
                        first = in.readUInt32();
                        presentFlags |= 0x00000001;
                        break;
                    }
                    case 16: {
                        second = in.readUInt32();
                        presentFlags |= 0x00000002;
                        break;
                    }
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!parseUnknownField(in, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Message stored in the payload slot when payloadCase is 6: optional text (field 1, bit 0x1)
     * and an optional PayloadDetails (field 2, present when non-null).
     */
    public static final class PayloadWrapper extends MessageBase2<PayloadWrapper> {

        public int flags;
        public String text;
        public PayloadDetails details;

        public PayloadWrapper() {
            clear();
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((flags & 0x00000001) != 0) {
                size += CodedOutput.computeStringSize(1, text);
            }
            if (details != null) {
                size += CodedOutput.computeMessageSize(2, details);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            if ((flags & 0x00000001) != 0) {
                output.writeString(1, text);
            }
            if (details != null) {
                output.writeMessage(2, details);
            }
            super.writeTo(output);
        }

        public PayloadWrapper clear() {
            flags = 0;
            text = "";
            details = null;
            unknownFields = null;
            memoizedSize = -1;
            return this;
        }

        @Override
        public PayloadWrapper mergeFrom(CodedInput in) {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 10: {
                        text = in.readString();
                        flags |= 0x00000001;
                        break;
                    }
                    // A repeated details field merges into the existing instance.
                    case 18: {
                        if (details == null) {
                            details = new PayloadDetails();
                        }
                        in.readMessage(details);
                        break;
                    }
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!parseUnknownField(in, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Four optional fields: title (1, string, bit 0x1), timestampMicros (2, int64, bit 0x2),
         * level (3, enum, bit 0x4) and note (4, string, bit 0x8).
         */
        public static final class PayloadDetails extends MessageBase2<PayloadDetails> {

            public int flags;
            public String title;
            public long timestampMicros;
            public int level;
            public String note;

            public PayloadDetails() {
                clear();
            }

            @Override
            public int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if ((flags & 0x00000001) != 0) {
                    size += CodedOutput.computeStringSize(1, title);
                }
                if ((flags & 0x00000002) != 0) {
                    size += CodedOutput.computeInt64Size(2, timestampMicros);
                }
                if ((flags & 0x00000004) != 0) {
                    size += CodedOutput.computeInt32Size(3, level);
                }
                if ((flags & 0x00000008) != 0) {
                    size += CodedOutput.computeStringSize(4, note);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutput output) throws IOException {
                if ((flags & 0x00000001) != 0) {
                    output.writeString(1, title);
                }
                if ((flags & 0x00000002) != 0) {
                    output.writeInt64(2, timestampMicros);
                }
                if ((flags & 0x00000004) != 0) {
                    output.writeInt32(3, level);
                }
                if ((flags & 0x00000008) != 0) {
                    output.writeString(4, note);
                }
                super.writeTo(output);
            }

            public PayloadDetails clear() {
                flags = 0;
                title = "";
                timestampMicros = 0L;
                level = 0;
                note = "";
                unknownFields = null;
                memoizedSize = -1;
                return this;
            }

            @Override
            public PayloadDetails mergeFrom(CodedInput in) {
                while (true) {
                    int tag = in.readTag();
                    switch (tag) {
                        case 10: {
                            title = in.readString();
                            flags |= 0x00000001;
                            break;
                        }
                        case 16: {
                            timestampMicros = in.readInt64();
                            flags |= 0x00000002;
                            break;
                        }
                        // Tag 24 is field 3. Only levels 0 to 2 are kept; others are read and
                        // dropped, leaving level and bit 0x4 unchanged.
                        case 24: {
                            int value = in.readEnum();
                            if ((value < 0) || (value > 2)) {
                                break;
                            }
                            level = value;
                            flags |= 0x00000004;
                            break;
                        }
                        case 34: {
                            note = in.readString();
                            flags |= 0x00000008;
                            break;
                        }
                        case 0: {
                            return this;
                        }
                        default: {
                            if (!parseUnknownField(in, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Holds an ad request as a protobuf-style message with three nested messages (fields 1 to 3) and
 * an optional byte payload (field 4). Nested messages count as present when non-null, while the
 * payload counts only when bit 0x1 of flags is set, which parsing sets and clear resets.
 * computeSerializedSize and writeTo use the same presence tests, so the computed size matches the
 * bytes written.
 */
package app.ads2;

import com.snap.renbezo.internal.CodedOutput;

import java.io.IOException;

public final class AdRequestMessage extends MessageBase2<AdRequestMessage> {

    public HeaderMessage header;
    public BodyMessage body;
    public FooterMessage footer;
    /**
     * Presence bits for non-message fields; only 0x1, marking data, is used.
     */
    public int flags;
    public byte[] data;

    public AdRequestMessage() {
        clear();
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += CodedOutput.computeMessageSize(1, header);
        }
        if (body != null) {
            size += CodedOutput.computeMessageSize(2, body);
        }
        if (footer != null) {
            size += CodedOutput.computeMessageSize(3, footer);
        }
        if ((flags & 0x00000001) != 0) {
            size += CodedOutput.computeBytesSize(4, data);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (header != null) {
            output.writeMessage(1, header);
        }
        if (body != null) {
            output.writeMessage(2, body);
        }
        if (footer != null) {
            output.writeMessage(3, footer);
        }
        if ((flags & 0x00000001) != 0) {
            output.writeBytes(4, data);
        }
        // Known fields go out in ascending field number, and base-class output comes last.
        super.writeTo(output);
    }

    public AdRequestMessage clear() {
        flags = 0;
        header = null;
        body = null;
        footer = null;
        // An empty array rather than null, so an unset payload reads as zero bytes.
        data = ByteUtil.EMPTY;
        unknownFields = null;
        memoizedSize = -1;
        return this;
    }

    @Override
    public AdRequestMessage mergeFrom(CodedInput in) {
        while (true) {
            int tag = in.readTag();
            // Each tag is field number << 3 | wire type: 10, 18, 26 and 34 are fields 1 to 4 with
            // the length-delimited type 2, for example 4 << 3 | 2 = 34.
            switch (tag) {
                case 10: {
                    // A repeated nested field merges into the existing instance instead of
                    // replacing it.
                    if (header == null) {
                        header = new HeaderMessage();
                    }
                    in.readMessage(header);
                    break;
                }
                case 18: {
                    if (body == null) {
                        body = new BodyMessage();
                    }
                    in.readMessage(body);
                    break;
                }
                case 26: {
                    if (footer == null) {
                        footer = new FooterMessage();
                    }
                    in.readMessage(footer);
                    break;
                }
                case 34: {
                    // Repeated data fields replace rather than append; the last one read wins.
                    data = in.readBytes();
                    flags |= 0x00000001;
                    break;
                }
                case 0: {
                    return this;
                }
                default: {
                    // Unlisted tags go to parseUnknownField; a false result stops parsing and
                    // returns the message as merged so far.
                    if (!parseUnknownField(in, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Holds an event with an optional header, body and timestamp, and converts it to and from the
 * protocol buffer wire form. computeSerializedSize and writeTo both skip null messages and an
 * unset timestamp, so the size they report and the bytes they write cover the same fields.
 * mergeFrom fills fields from a CodedInput until it reads a zero tag or an unknown field it cannot
 * parse.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class EventMessage extends MessageBase2<EventMessage> {
    public int presenceBits;
    public EventHeader header;
    public EventBody body;
    public long timestamp;

    public EventMessage() {
        reset();
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (header != null) {
            size += l6_2.C(1, header);
        }
        if (body != null) {
            size += l6_2.C(2, body);
        }
        // The timestamp counts as set only through its presence bit, so a timestamp of 0 read from
        // input is still written back.
        if ((presenceBits & (1 << 0)) != 0) {
            size += l6_2.B(3, timestamp);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        if (header != null) {
            output.d0(1, header);
        }
        if (body != null) {
            output.d0(2, body);
        }
        if ((presenceBits & (1 << 0)) != 0) {
            output.r0(3, timestamp);
        }
        // Unknown fields kept during parsing are written after the known ones.
        super.writeTo(output);
    }

    public EventMessage reset() {
        presenceBits = 0;
        header = null;
        body = null;
        timestamp = 0L;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public EventMessage mergeFrom(CodedInput input) {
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
                    // An existing header is reused, so a second header field in the input merges
                    // into it instead of replacing it.
                    if (header == null) {
                        header = new EventHeader();
                    }
                    input.readMessage(header);
                    break;
                }
                case 18: {
                    if (body == null) {
                        body = new EventBody();
                    }
                    input.readMessage(body);
                    break;
                }
                case 24: {
                    timestamp = input.readInt64();
                    presenceBits |= 1 << 0;
                    break;
                }
            }
        }
    }
}

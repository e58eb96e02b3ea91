/*
 * Holds a settings message with an optional enabled flag and two optional embedded messages, and
 * sizes, writes and reads them by field number. Tags in mergeFrom are field number times eight
 * plus wire type: 8 is field 1 as a varint, 18 and 26 are fields 2 and 3 as length-delimited data.
 * The size and write paths check the same conditions in the same order, so both cover the same
 * fields.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class AdSettingsMessage extends MessageBase2<AdSettingsMessage> {
    public EmbeddedMessage sourceInfo;
    public EmbeddedMessage targetInfo;
    /**
     * Bit 1 records that enabled_ was set explicitly, so a false value is still sized and written;
     * reset clears it.
     */
    public int bitField;
    public boolean enabled_;

    public AdSettingsMessage() {
        reset();
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if ((this.bitField & 1) != 0) {
            size += l6_2.k(1, this.enabled_);
        }
        if (this.sourceInfo != null) {
            size += l6_2.C(2, this.sourceInfo);
        }
        return this.targetInfo != null ? size + l6_2.C(3, this.targetInfo) : size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        if ((this.bitField & 1) != 0) {
            output.M(1, this.enabled_);
        }
        if (this.sourceInfo != null) {
            output.d0(2, this.sourceInfo);
        }
        if (this.targetInfo != null) {
            output.d0(3, this.targetInfo);
        }
        super.writeTo(output);
    }

    public AdSettingsMessage reset() {
        this.bitField = 0;
        this.enabled_ = false;
        this.sourceInfo = null;
        this.targetInfo = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public AdSettingsMessage mergeFrom(CodedInput codedInput) {
        while (true) {
            int tag = codedInput.readTag();
            if (tag == 0) {
                return this;
            }
            // Reading field 1 sets the presence bit too, so a parsed false value is written back
            // out.
            if (tag == 8) {
                this.enabled_ = codedInput.readBool();
                this.bitField |= 1;
            } else if (tag != 18) {
                if (tag != 26) {
                    // Any other tag goes to storeUnknownField; when that returns false, parsing
                    // stops and the message read so far is returned.
                    if (!storeUnknownField(codedInput, tag)) {
                        return this;
                    }
                } else {
                    // An existing embedded message is reused, so repeated occurrences of field 3
                    // are read into the same instance; field 2 below does the same.
                    if (this.targetInfo == null) {
                        this.targetInfo = new EmbeddedMessage();
                    }
                    codedInput.readMessage(this.targetInfo);
                }
            } else {
                if (this.sourceInfo == null) {
                    this.sourceInfo = new EmbeddedMessage();
                }
                codedInput.readMessage(this.sourceInfo);
            }
        }
    }

    /**
     * Setting the bit as well means even false is serialized afterwards.
     */
    public AdSettingsMessage setEnabled(boolean enabled) {
        this.enabled_ = enabled;
        this.bitField |= 1;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled_;
    }
}

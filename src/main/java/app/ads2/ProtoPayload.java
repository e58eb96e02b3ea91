/*
 * Holds a protocol-buffer message of 24 fields and converts it to and from the wire format. Scalar
 * and bytes fields record their presence in presenceBits, while the five singular message fields
 * count as present when they are non-null and items when it has entries. computeSerializedSize and
 * writeTo go through the fields in the same order under the same conditions, so the computed size
 * matches the bytes that are written. mergeFrom reads tags until the input ends or an unknown
 * field cannot be stored, and it sets the same bits. The constructor calls clear(), so no bytes or
 * array field starts as null.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class ProtoPayload extends MessageBase2<ProtoPayload> {

    public static volatile ProtoPayload[] emptyArray;

    /**
     * Lazily creates one shared zero-length array with double-checked locking on
     * Locks.LAZY_INIT_LOCK. The volatile field lets later callers see the array without taking the
     * lock, and every call returns the same instance.
     */
    public static ProtoPayload[] defaultInstances() {
        if (emptyArray == null) {
            synchronized (Locks.LAZY_INIT_LOCK) {
                if (emptyArray == null) {
                    emptyArray = new ProtoPayload[0];
                }
            }
        }
        return emptyArray;
    }

    /**
     * Bits: 0x001 header, 0x002 body, 0x004 footer, 0x008 signature, 0x010 nonce, 0x020 token,
     * 0x040 kind, 0x080 flag, 0x100 payload, 0x200 timestamp, 0x400 scale, 0x800 duration, 0x1000
     * enabled, 0x2000 active, 0x4000 mode, 0x8000 salt, 0x10000 checksum, 0x20000 extraBytes. A
     * field whose bit is set is written even when its value equals the default, such as an empty
     * array or 0.
     */
    public int               presenceBits;
    public byte[]            header;
    public byte[]            body;
    public byte[]            footer;
    public Metadata2         metadata;
    public byte[]            signature;
    public byte[]            nonce;
    public byte[]            token;
    public int               kind;
    public int               flag;
    public MediaItem[]       items;
    public byte[]            payload;
    public DeviceInfo        info;
    public long              timestamp;
    public float             scale;
    public AdMetrics         detail;
    public long              duration;
    public ClientConfig2     extra;
    public boolean           enabled;
    public ProtoSettings     config;
    public boolean           active;
    public int               mode;
    public byte[]            salt;
    public byte[]            checksum;
    public byte[]            extraBytes;

    public ProtoPayload() {
        clear();
    }

    @Override
    public int computeSerializedSize() {
        // The total starts from the base class's size so that it also covers what super.writeTo
        // adds at the end of writeTo.
        int size = super.computeSerializedSize();
        if ((presenceBits & 0x001) != 0) {
            size += l6_2.l(1, header);
        }
        if ((presenceBits & 0x002) != 0) {
            size += l6_2.l(2, body);
        }
        if ((presenceBits & 0x004) != 0) {
            size += l6_2.l(3, footer);
        }
        if (metadata != null) {
            size += l6_2.C(4, metadata);
        }
        if ((presenceBits & 0x008) != 0) {
            size += l6_2.l(5, signature);
        }
        if ((presenceBits & 0x010) != 0) {
            size += l6_2.l(6, nonce);
        }
        if ((presenceBits & 0x020) != 0) {
            size += l6_2.l(7, token);
        }
        if ((presenceBits & 0x040) != 0) {
            size += l6_2.T(8, kind);
        }
        if ((presenceBits & 0x080) != 0) {
            // Field number 9 is not used in this message, and flag is field 10.
            size += l6_2.T(10, flag);
        }
        // Each non-null element of items adds its own field-11 entry. Null elements are skipped
        // here and in writeTo alike, so the size and the output stay in step.
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                MediaItem msg = items[i];
                if (msg != null) {
                    size += l6_2.C(11, msg);
                }
            }
        }
        if ((presenceBits & 0x100) != 0) {
            size += l6_2.l(12, payload);
        }
        if (info != null) {
            size += l6_2.C(13, info);
        }
        if ((presenceBits & 0x200) != 0) {
            size += l6_2.B(14, timestamp);
        }
        if ((presenceBits & 0x400) != 0) {
            size += l6_2.e(15, scale);
        }
        if (detail != null) {
            size += l6_2.C(16, detail);
        }
        if ((presenceBits & 0x800) != 0) {
            size += l6_2.B(17, duration);
        }
        if (extra != null) {
            size += l6_2.C(18, extra);
        }
        if ((presenceBits & 0x1000) != 0) {
            size += l6_2.k(19, enabled);
        }
        if (config != null) {
            size += l6_2.C(20, config);
        }
        if ((presenceBits & 0x2000) != 0) {
            size += l6_2.k(21, active);
        }
        if ((presenceBits & 0x4000) != 0) {
            size += l6_2.T(22, mode);
        }
        if ((presenceBits & 0x8000) != 0) {
            size += l6_2.l(23, salt);
        }
        if ((presenceBits & 0x10000) != 0) {
            size += l6_2.l(24, checksum);
        }
        if ((presenceBits & 0x20000) != 0) {
            size += l6_2.l(25, extraBytes);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        // Fields are written in ascending field number, with the same order and conditions as
        // computeSerializedSize, so a change to one of the two methods needs the same change in
        // the other.
        if ((presenceBits & 0x001) != 0) {
            output.N(1, header);
        }
        if ((presenceBits & 0x002) != 0) {
            output.N(2, body);
        }
        if ((presenceBits & 0x004) != 0) {
            output.N(3, footer);
        }
        if (metadata != null) {
            output.d0(4, metadata);
        }
        if ((presenceBits & 0x008) != 0) {
            output.N(5, signature);
        }
        if ((presenceBits & 0x010) != 0) {
            output.N(6, nonce);
        }
        if ((presenceBits & 0x020) != 0) {
            output.N(7, token);
        }
        if ((presenceBits & 0x040) != 0) {
            output.x0(8, kind);
        }
        if ((presenceBits & 0x080) != 0) {
            output.x0(10, flag);
        }
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                MediaItem msg = items[i];
                if (msg != null) {
                    output.d0(11, msg);
                }
            }
        }
        if ((presenceBits & 0x100) != 0) {
            output.N(12, payload);
        }
        if (info != null) {
            output.d0(13, info);
        }
        if ((presenceBits & 0x200) != 0) {
            output.r0(14, timestamp);
        }
        if ((presenceBits & 0x400) != 0) {
            output.J(15, scale);
        }
        if (detail != null) {
            output.d0(16, detail);
        }
        if ((presenceBits & 0x800) != 0) {
            output.r0(17, duration);
        }
        if (extra != null) {
            output.d0(18, extra);
        }
        if ((presenceBits & 0x1000) != 0) {
            output.M(19, enabled);
        }
        if (config != null) {
            output.d0(20, config);
        }
        if ((presenceBits & 0x2000) != 0) {
            output.M(21, active);
        }
        if ((presenceBits & 0x4000) != 0) {
            output.x0(22, mode);
        }
        if ((presenceBits & 0x8000) != 0) {
            output.N(23, salt);
        }
        if ((presenceBits & 0x10000) != 0) {
            output.N(24, checksum);
        }
        if ((presenceBits & 0x20000) != 0) {
            output.N(25, extraBytes);
        }
        // The base class writes its part after every known field.
        super.writeTo(output);
    }

    public ProtoPayload clear() {
        // Bytes fields get ByteUtil.EMPTY_BYTES and items gets the shared empty array from
        // MediaItem.defaultInstances instead of null, so code that reads them needs no null check.
        // Message fields go to null, which marks them as absent.
        presenceBits = 0;
        header = ByteUtil.EMPTY_BYTES;
        body = ByteUtil.EMPTY_BYTES;
        footer = ByteUtil.EMPTY_BYTES;
        metadata = null;
        signature = ByteUtil.EMPTY_BYTES;
        nonce = ByteUtil.EMPTY_BYTES;
        token = ByteUtil.EMPTY_BYTES;
        kind = 0;
        flag = 0;
        items = MediaItem.defaultInstances();
        payload = ByteUtil.EMPTY_BYTES;
        info = null;
        timestamp = 0L;
        scale = 0F;
        detail = null;
        duration = 0L;
        extra = null;
        enabled = false;
        config = null;
        active = false;
        mode = 0;
        salt = ByteUtil.EMPTY_BYTES;
        checksum = ByteUtil.EMPTY_BYTES;
        extraBytes = ByteUtil.EMPTY_BYTES;
        // Unknown fields are dropped as well, so a cleared instance keeps nothing from an earlier
        // parse.
        unknownFieldData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public ProtoPayload mergeFrom(CodedInput input) {
        // Each tag is (field number << 3) | wire type. For example, 10 is field 1
        // length-delimited, 64 is field 8 as a varint, and 125 is field 15 as a fixed 32-bit
        // value. Fields may arrive in any order.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Any tag not listed is passed to storeUnknownField, and when that returns
                    // false, parsing stops and the message built so far is returned.
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // When a bytes field occurs more than once, each occurrence replaces the one
                    // before, so the last occurrence wins.
                    header = input.readBytes();
                    presenceBits |= 0x001;
                    break;
                }
                case 18: {
                    body = input.readBytes();
                    presenceBits |= 0x002;
                    break;
                }
                case 26: {
                    footer = input.readBytes();
                    presenceBits |= 0x004;
                    break;
                }
                case 34: {
                    // A message field that is seen again is merged into the existing instance
                    // instead of replacing it, so two partial metadata entries combine into one.
                    if (metadata == null) {
                        metadata = new Metadata2();
                    }
                    input.readMessage(metadata);
                    break;
                }
                case 42: {
                    signature = input.readBytes();
                    presenceBits |= 0x008;
                    break;
                }
                case 50: {
                    nonce = input.readBytes();
                    presenceBits |= 0x010;
                    break;
                }
                case 58: {
                    token = input.readBytes();
                    presenceBits |= 0x020;
                    break;
                }
                case 64: {
                    // Values 0 to 23 are kept. Any other value, for example 30, is consumed and
                    // dropped, and kind and its 0x040 bit stay as they were.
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
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            kind = value;
                            presenceBits |= 0x040;
                            break;
                    }
                    break; // default handled by break out of switch
                }
                case 80: {
                    // Only 0 and 1 are accepted. Any other number is read and ignored, and 0x080
                    // is not set.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                            flag = value;
                            presenceBits |= 0x080;
                            break;
                    }
                    break;
                }
                case 90: {
                    // length counts the item entries read in this pass, starting with the entry
                    // whose tag was just read. New items are appended after any existing ones:
                    // with 2 items already held and a length of 3, newArray has 5 slots, and slots
                    // 2, 3 and 4 are filled.
                    int length = ByteUtil.getRepeatedFieldArrayLength(input, 90);
                    int i;
                    if (items == null) {
                        i = 0;
                    } else {
                        i = items.length;
                    }
                    MediaItem[] newArray = new MediaItem[i + length];
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    // Every entry but the last is followed by readTag, which consumes the next tag
                    // 90. The last entry is read without it, so the outer loop's readTag sees the
                    // tag of the following field.
                    while (i < newArray.length - 1) {
                        newArray[i] = new MediaItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new MediaItem();
                    input.readMessage(newArray[i]);
                    items = newArray;
                    break;
                }
                case 98: {
                    payload = input.readBytes();
                    presenceBits |= 0x100;
                    break;
                }
                case 106: {
                    if (info == null) {
                        info = new DeviceInfo();
                    }
                    input.readMessage(info);
                    break;
                }
                case 112: {
                    timestamp = input.readInt64();
                    presenceBits |= 0x200;
                    break;
                }
                case 125: {
                    scale = input.readFloat();
                    presenceBits |= 0x400;
                    break;
                }
                case 130: {
                    if (detail == null) {
                        detail = new AdMetrics();
                    }
                    input.readMessage(detail);
                    break;
                }
                case 136: {
                    duration = input.readInt64();
                    presenceBits |= 0x800;
                    break;
                }
                case 146: {
                    if (extra == null) {
                        extra = new ClientConfig2();
                    }
                    input.readMessage(extra);
                    break;
                }
                case 152: {
                    enabled = input.readBool();
                    presenceBits |= 0x1000;
                    break;
                }
                case 162: {
                    if (config == null) {
                        config = new ProtoSettings();
                    }
                    input.readMessage(config);
                    break;
                }
                case 168: {
                    active = input.readBool();
                    presenceBits |= 0x2000;
                    break;
                }
                case 176: {
                    // mode accepts only 0 to 10. Any other value is consumed and dropped, and
                    // 0x4000 is not set.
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
                            mode = value;
                            presenceBits |= 0x4000;
                            break;
                    }
                    break;
                }
                case 186: {
                    salt = input.readBytes();
                    presenceBits |= 0x8000;
                    break;
                }
                case 194: {
                    checksum = input.readBytes();
                    presenceBits |= 0x10000;
                    break;
                }
                case 202: {
                    extraBytes = input.readBytes();
                    presenceBits |= 0x20000;
                    break;
                }
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getFlag() {
        return flag;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getSignature() {
        return signature;
    }

    public long getDuration() {
        return duration;
    }

    public byte[] getNonce() {
        return nonce;
    }

    /**
     * getToken returns an empty array both when token was never set and when it was set to an
     * empty array, and only this bit tells the two cases apart.
     */
    public boolean hasToken() {
        return (presenceBits & 0x020) != 0;
    }
}

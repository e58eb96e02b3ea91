/*
 * Protocol-buffer-style message with a repeated Item field (field 1) and three optional HintList
 * fields (fields 2, 3 and 4), all length-delimited. getSerializedSize and writeTo walk the fields
 * in the same order and skip nulls, so the computed size covers exactly what is written. writeTo
 * calls the base writeTo last. mergeFrom reads tags until it reaches 0, appending items and
 * reading into existing hint lists rather than replacing them. clear restores the empty state and
 * sets cachedSize to -1.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class PayloadMessage extends MessageBase2<PayloadMessage> {
    public static volatile PayloadMessage[] cachedInstances;
    public Item[] items;
    public HintList first;
    public HintList second;
    public HintList third;

    public PayloadMessage() {
        clear();
    }

    /**
     * Lazily creates one shared zero-length array under Locks.INIT_LOCK. It is checked again
     * through the volatile field, so later calls skip the lock.
     */
    public static PayloadMessage[] emptyArray() {
        if (cachedInstances == null) {
            synchronized (Locks.INIT_LOCK) {
                if (cachedInstances == null) {
                    cachedInstances = new PayloadMessage[0];
                }
            }
        }
        return cachedInstances;
    }

    @Override
    public int getSerializedSize() {
        // Starts from the base class size, then adds l6_2.C for each present field with its field
        // number.
        int size = super.getSerializedSize();
        Item[] items = this.items;
        if (items != null && items.length > 0) {
            int i = 0;
            while (true) {
                Item[] current = this.items;
                if (i >= current.length) {
                    break;
                }
                Item item = current[i];
                if (item != null) {
                    // Null array slots add nothing, matching writeTo, which also skips them.
                    size += l6_2.C(1, item);
                }
                i++;
            }
        }
        HintList first = this.first;
        if (first != null) {
            size += l6_2.C(2, first);
        }
        HintList second = this.second;
        if (second != null) {
            size += l6_2.C(3, second);
        }
        HintList third = this.third;
        if (third != null) {
            size += l6_2.C(4, third);
        }
        return size;
    }

    @Override
    public void writeTo(l6_2 output) throws IOException {
        Item[] items = this.items;
        if (items != null && items.length > 0) {
            int i = 0;
            while (true) {
                Item[] current = this.items;
                if (i >= current.length) {
                    break;
                }
                Item item = current[i];
                if (item != null) {
                    // Null slots are skipped, so only the items that are present are written.
                    output.d0(1, item);
                }
                i++;
            }
        }
        HintList first = this.first;
        if (first != null) {
            output.d0(2, first);
        }
        HintList second = this.second;
        if (second != null) {
            output.d0(3, second);
        }
        HintList third = this.third;
        if (third != null) {
            output.d0(4, third);
        }
        super.writeTo(output);
    }

    public PayloadMessage clear() {
        this.items = Item.emptyArray();
        this.first = null;
        this.second = null;
        this.third = null;
        this.unknownFields = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public PayloadMessage mergeFrom(CodedInput input) {
        while (true) {
            // A tag is fieldNumber << 3 | wireType. Tags 10, 18, 26 and 34 are fields 1 to 4 with
            // wire type 2 (length-delimited), and tag 0 ends the loop.
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag != 10) {
                HintList target;
                if (tag != 18) {
                    if (tag != 26) {
                        if (tag != 34) {
                            // Any other field is passed to parseUnknownField; a false result stops
                            // parsing and returns what has been read so far.
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            continue;
                        } else {
                            // An existing HintList is reused as the read target, so a later
                            // occurrence of the field is read into the same object.
                            if (this.third == null) {
                                this.third = new HintList();
                            }
                            target = this.third;
                        }
                    } else {
                        if (this.second == null) {
                            this.second = new HintList();
                        }
                        target = this.second;
                    }
                } else {
                    if (this.first == null) {
                        this.first = new HintList();
                    }
                    target = this.first;
                }
                input.readMessage(target);
            } else {
                // The new entries are appended after the existing items, which are copied first.
                // Example: 2 existing items and a count of 3 give an array of length 5, with reads
                // into slots 2, 3 and 4.
                int count = ByteUtil.getRepeatedFieldArrayLength(input, 10);
                Item[] existing = this.items;
                int oldLength = existing == null ? 0 : existing.length;
                int newLength = count + oldLength;
                Item[] newItems = new Item[newLength];
                if (oldLength != 0) {
                    System.arraycopy(existing, 0, newItems, 0, oldLength);
                }
                // Each read except the last is followed by readTag to consume the next entry's
                // tag. The tag after the final entry is left for the outer loop.
                while (oldLength < newLength - 1) {
                    newItems[oldLength] = new Item();
                    input.readMessage(newItems[oldLength]);
                    input.readTag();
                    oldLength++;
                }
                newItems[oldLength] = new Item();
                input.readMessage(newItems[oldLength]);
                this.items = newItems;
            }
        }
    }
}

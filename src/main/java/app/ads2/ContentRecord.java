/*
 * Holds one protobuf message of eleven enum fields and twenty-six nested-message fields, numbered
 * 1 to 37, and converts it to and from wire form. Enum fields record presence in hasBits, one bit
 * each, while a nested field counts as present when it is non-null. getSerializedSize and writeTo
 * test exactly the same presence conditions in the same ascending field order, so the two stay in
 * step. mergeFrom reads tags until end of input and folds values into the current object without
 * clearing it, so parsing into a used record layers new values over old ones. Call clear first for
 * a fresh parse.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

/**
 * Protobuf message; each field name ends with its wire tag number.
 */
public final class ContentRecord extends MessageBase2<ContentRecord> {

  // Presence bits for the enum fields.
  public int hasBits;

  /**
   * Uses bit 1 of hasBits; mergeFrom accepts 0 through 17 for tag 8 and drops anything else.
   * Assigning any enum field directly leaves its bit clear, so the value is neither counted nor
   * written. Use the setter, or set the bit as well.
   */
  public int enumValue1;

  /**
   * Uses bit 2; parsed range is 0 through 36, from tag 16.
   */
  public int enumValue2;

  /**
   * Nested fields have no presence bit. Null means absent and is skipped by size and write, while
   * any instance, even an empty one, is passed to the writer.
   */
  public EmbeddedMessage embeddedMessage3;

  /**
   * Uses bit 4; parsed range is 0 through 3, from tag 32.
   */
  public int enumValue4;

  /**
   * Uses bit 8; parsed range is 0 through 3, from tag 40.
   */
  public int enumValue5;

  public EmbeddedMessage embeddedMessage6;

  public EmbeddedMessage embeddedMessage7;

  public EmbeddedMessage embeddedMessage8;

  public Item item9;

  public Item item10;

  public Item item11;

  public ActionMessage actionMessage12;

  public EmbeddedMessage embeddedMessage13;

  public EmbeddedMessage embeddedMessage14;

  public BooleanValue booleanValue15;

  public BooleanValue booleanValue16;

  /**
   * Uses bit 16; parsed range is 0 through 3, from tag 136.
   */
  public int enumValue17;

  /**
   * Uses bit 32; only 0 or 1 is accepted, from tag 144.
   */
  public int enumValue18;

  public BooleanValue booleanValue19;

  /**
   * Uses bit 64; only 0 or 1 is accepted, from tag 160.
   */
  public int enumValue20;

  public EmbeddedMessage embeddedMessage21;

  public EmbeddedMessage embeddedMessage22;

  /**
   * Uses bit 128; parsed range is 0 through 15, from tag 184.
   */
  public int enumValue23;

  /**
   * Uses bit 256; only 0 or 1 is accepted, from tag 192.
   */
  public int enumValue24;

  public BooleanValue booleanValue25;

  public Item item26;

  public Item item27;

  /**
   * Uses bit 512; parsed range is 0 through 2, from tag 224.
   */
  public int enumValue28;

  public Item item29;

  /**
   * Uses bit 1024, the highest bit any method here sets; only 0 or 1 is accepted, from tag 240.
   */
  public int enumValue30;

  public Item item31;

  public Item item32;

  public BooleanValue booleanValue33;

  public Item item34;

  public Item item35;

  public EmbeddedMessage embeddedMessage36;

  public EmbeddedMessage embeddedMessage37;

  /**
   * Delegates to clear, so a new record starts with hasBits 0, every nested field null and the
   * inherited cachedSize at -1.
   */
  public ContentRecord() {
    clear();
  }

  /**
   * Starts from super.getSerializedSize() and adds the encoded size of each present field, using
   * l6_2.T for enum fields and l6_2.C for nested ones, keyed by field number. Any field added here
   * needs the matching test in writeTo, or the reported size and the written bytes diverge.
   */
  @Override
  public int getSerializedSize() {
    int size = super.getSerializedSize();
    // Example: hasBits = 5 (binary 101) counts fields 1 and 4 and skips field 2, even when
    // enumValue2 holds a nonzero value.
    if ((this.hasBits & 1) != 0) {
      size += l6_2.T(1, this.enumValue1);
    }
    if ((this.hasBits & 2) != 0) {
      size += l6_2.T(2, this.enumValue2);
    }
    if (this.embeddedMessage3 != null) {
      size += l6_2.C(3, this.embeddedMessage3);
    }
    if ((this.hasBits & 4) != 0) {
      size += l6_2.T(4, this.enumValue4);
    }
    if ((this.hasBits & 8) != 0) {
      size += l6_2.T(5, this.enumValue5);
    }
    if (this.embeddedMessage6 != null) {
      size += l6_2.C(6, this.embeddedMessage6);
    }
    if (this.embeddedMessage7 != null) {
      size += l6_2.C(7, this.embeddedMessage7);
    }
    if (this.embeddedMessage8 != null) {
      size += l6_2.C(8, this.embeddedMessage8);
    }
    if (this.item9 != null) {
      size += l6_2.C(9, this.item9);
    }
    if (this.item10 != null) {
      size += l6_2.C(10, this.item10);
    }
    if (this.item11 != null) {
      size += l6_2.C(11, this.item11);
    }
    if (this.actionMessage12 != null) {
      size += l6_2.C(12, this.actionMessage12);
    }
    if (this.embeddedMessage13 != null) {
      size += l6_2.C(13, this.embeddedMessage13);
    }
    if (this.embeddedMessage14 != null) {
      size += l6_2.C(14, this.embeddedMessage14);
    }
    if (this.booleanValue15 != null) {
      size += l6_2.C(15, this.booleanValue15);
    }
    if (this.booleanValue16 != null) {
      size += l6_2.C(16, this.booleanValue16);
    }
    if ((this.hasBits & 16) != 0) {
      size += l6_2.T(17, this.enumValue17);
    }
    if ((this.hasBits & 32) != 0) {
      size += l6_2.T(18, this.enumValue18);
    }
    if (this.booleanValue19 != null) {
      size += l6_2.C(19, this.booleanValue19);
    }
    if ((this.hasBits & 64) != 0) {
      size += l6_2.T(20, this.enumValue20);
    }
    if (this.embeddedMessage21 != null) {
      size += l6_2.C(21, this.embeddedMessage21);
    }
    if (this.embeddedMessage22 != null) {
      size += l6_2.C(22, this.embeddedMessage22);
    }
    if ((this.hasBits & 128) != 0) {
      size += l6_2.T(23, this.enumValue23);
    }
    if ((this.hasBits & 256) != 0) {
      size += l6_2.T(24, this.enumValue24);
    }
    if (this.booleanValue25 != null) {
      size += l6_2.C(25, this.booleanValue25);
    }
    if (this.item26 != null) {
      size += l6_2.C(26, this.item26);
    }
    if (this.item27 != null) {
      size += l6_2.C(27, this.item27);
    }
    if ((this.hasBits & 512) != 0) {
      size += l6_2.T(28, this.enumValue28);
    }
    if (this.item29 != null) {
      size += l6_2.C(29, this.item29);
    }
    if ((this.hasBits & 1024) != 0) {
      size += l6_2.T(30, this.enumValue30);
    }
    if (this.item31 != null) {
      size += l6_2.C(31, this.item31);
    }
    if (this.item32 != null) {
      size += l6_2.C(32, this.item32);
    }
    if (this.booleanValue33 != null) {
      size += l6_2.C(33, this.booleanValue33);
    }
    if (this.item34 != null) {
      size += l6_2.C(34, this.item34);
    }
    if (this.item35 != null) {
      size += l6_2.C(35, this.item35);
    }
    if (this.embeddedMessage36 != null) {
      size += l6_2.C(36, this.embeddedMessage36);
    }
    // The last field is folded into the return instead of a separate if, with the same result as
    // adding to size and then returning it.
    return this.embeddedMessage37 != null ?
        size + l6_2.C(37, this.embeddedMessage37) :
        size;
  }

  /**
   * Emits fields in ascending field number, using the same presence tests as getSerializedSize.
   * Enum fields go through output.x0 and nested ones through output.d0.
   */
  @Override
  public void writeTo(l6_2 output) throws IOException {
    if ((this.hasBits & 1) != 0) {
      output.x0(1, this.enumValue1);
    }
    if ((this.hasBits & 2) != 0) {
      output.x0(2, this.enumValue2);
    }
    if (this.embeddedMessage3 != null) {
      output.d0(3, this.embeddedMessage3);
    }
    if ((this.hasBits & 4) != 0) {
      output.x0(4, this.enumValue4);
    }
    if ((this.hasBits & 8) != 0) {
      output.x0(5, this.enumValue5);
    }
    if (this.embeddedMessage6 != null) {
      output.d0(6, this.embeddedMessage6);
    }
    if (this.embeddedMessage7 != null) {
      output.d0(7, this.embeddedMessage7);
    }
    if (this.embeddedMessage8 != null) {
      output.d0(8, this.embeddedMessage8);
    }
    if (this.item9 != null) {
      output.d0(9, this.item9);
    }
    if (this.item10 != null) {
      output.d0(10, this.item10);
    }
    if (this.item11 != null) {
      output.d0(11, this.item11);
    }
    if (this.actionMessage12 != null) {
      output.d0(12, this.actionMessage12);
    }
    if (this.embeddedMessage13 != null) {
      output.d0(13, this.embeddedMessage13);
    }
    if (this.embeddedMessage14 != null) {
      output.d0(14, this.embeddedMessage14);
    }
    if (this.booleanValue15 != null) {
      output.d0(15, this.booleanValue15);
    }
    if (this.booleanValue16 != null) {
      output.d0(16, this.booleanValue16);
    }
    if ((this.hasBits & 16) != 0) {
      output.x0(17, this.enumValue17);
    }
    if ((this.hasBits & 32) != 0) {
      output.x0(18, this.enumValue18);
    }
    if (this.booleanValue19 != null) {
      output.d0(19, this.booleanValue19);
    }
    if ((this.hasBits & 64) != 0) {
      output.x0(20, this.enumValue20);
    }
    if (this.embeddedMessage21 != null) {
      output.d0(21, this.embeddedMessage21);
    }
    if (this.embeddedMessage22 != null) {
      output.d0(22, this.embeddedMessage22);
    }
    if ((this.hasBits & 128) != 0) {
      output.x0(23, this.enumValue23);
    }
    if ((this.hasBits & 256) != 0) {
      output.x0(24, this.enumValue24);
    }
    if (this.booleanValue25 != null) {
      output.d0(25, this.booleanValue25);
    }
    if (this.item26 != null) {
      output.d0(26, this.item26);
    }
    if (this.item27 != null) {
      output.d0(27, this.item27);
    }
    if ((this.hasBits & 512) != 0) {
      output.x0(28, this.enumValue28);
    }
    if (this.item29 != null) {
      output.d0(29, this.item29);
    }
    if ((this.hasBits & 1024) != 0) {
      output.x0(30, this.enumValue30);
    }
    if (this.item31 != null) {
      output.d0(31, this.item31);
    }
    if (this.item32 != null) {
      output.d0(32, this.item32);
    }
    if (this.booleanValue33 != null) {
      output.d0(33, this.booleanValue33);
    }
    if (this.item34 != null) {
      output.d0(34, this.item34);
    }
    if (this.item35 != null) {
      output.d0(35, this.item35);
    }
    if (this.embeddedMessage36 != null) {
      output.d0(36, this.embeddedMessage36);
    }
    if (this.embeddedMessage37 != null) {
      output.d0(37, this.embeddedMessage37);
    }
    // Whatever the base class writes comes after all known fields, so it follows field 37 in the
    // output.
    super.writeTo(output);
  }

  /**
   * Resets every field to absent and returns this for chaining, as in
   * record.clear().mergeFrom(input). Nested objects are dropped, not cleared, so references held
   * elsewhere keep their contents.
   */
  public ContentRecord clear() {
    this.hasBits = 0;
    this.enumValue1 = 0;
    this.enumValue2 = 0;
    this.embeddedMessage3 = null;
    this.enumValue4 = 0;
    this.enumValue5 = 0;
    this.embeddedMessage6 = null;
    this.embeddedMessage7 = null;
    this.embeddedMessage8 = null;
    this.item9 = null;
    this.item10 = null;
    this.item11 = null;
    this.actionMessage12 = null;
    this.embeddedMessage13 = null;
    this.embeddedMessage14 = null;
    this.booleanValue15 = null;
    this.booleanValue16 = null;
    this.enumValue17 = 0;
    this.enumValue18 = 0;
    this.booleanValue19 = null;
    this.enumValue20 = 0;
    this.embeddedMessage21 = null;
    this.embeddedMessage22 = null;
    this.enumValue23 = 0;
    this.enumValue24 = 0;
    this.booleanValue25 = null;
    this.item26 = null;
    this.item27 = null;
    this.enumValue28 = 0;
    this.item29 = null;
    this.enumValue30 = 0;
    this.item31 = null;
    this.item32 = null;
    this.booleanValue33 = null;
    this.item34 = null;
    this.item35 = null;
    this.embeddedMessage36 = null;
    this.embeddedMessage37 = null;
    // Inherited unknownFieldData and cachedSize are reset along with the fields. cachedSize goes
    // to -1, the same value the constructor leaves.
    this.unknownFieldData = null;
    this.cachedSize = -1;
    return this;
  }

  /**
   * Each setter stores the value, ORs in the field's bit and returns this for chaining. Zero still
   * marks the field present, so setEnumValue17(0) makes writeTo emit field 17 with value 0. No
   * range check is made: setEnumValue17(9) stores 9 and it is serialized, even though mergeFrom
   * would drop a 9 read from tag 136.
   */
  public ContentRecord setEnumValue17(int value) {
    this.enumValue17 = value;
    this.hasBits |= 16;
    return this;
  }

  /**
   * Bit 1 matches the test in getSerializedSize and writeTo. Calling this twice keeps the bit set
   * and keeps the last value.
   */
  public ContentRecord setEnumValue1(int value) {
    this.enumValue1 = value;
    this.hasBits |= 1;
    return this;
  }

  public ContentRecord setEnumValue5(int value) {
    this.enumValue5 = value;
    this.hasBits |= 8;
    return this;
  }

  public ContentRecord setEnumValue20(int value) {
    this.enumValue20 = value;
    this.hasBits |= 64;
    return this;
  }

  public ContentRecord setEnumValue18(int value) {
    this.enumValue18 = value;
    this.hasBits |= 32;
    return this;
  }

  public ContentRecord setEnumValue28(int value) {
    this.enumValue28 = value;
    this.hasBits |= 512;
    return this;
  }

  public ContentRecord setEnumValue30(int value) {
    this.enumValue30 = value;
    this.hasBits |= 1024;
    return this;
  }

  public ContentRecord setEnumValue23(int value) {
    this.enumValue23 = value;
    this.hasBits |= 128;
    return this;
  }

  public ContentRecord setEnumValue4(int value) {
    this.enumValue4 = value;
    this.hasBits |= 4;
    return this;
  }

  public ContentRecord setEnumValue2(int value) {
    this.enumValue2 = value;
    this.hasBits |= 2;
    return this;
  }

  /**
   * Reads tags in a loop. A tag is the field number shifted left three bits, ORed with the wire
   * type. So tag 8 is field 1 as a varint (1 × 8 + 0), and tag 26 is field 3 length-delimited (3 ×
   * 8 + 2). Fields absent from the input keep their current values. A field seen twice ends with
   * the later enum value, or with both occurrences read into the same nested object.
   */
  @Override
  public ContentRecord mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends the message and returns this record.
        case 0:
          return this;
        case 8: {
          int value = input.readInt32();
          // Values outside 0 through 17, including negatives, are read and discarded, leaving
          // enumValue1 and bit 1 unchanged.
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
              this.enumValue1 = value;
              this.hasBits |= 1;
              break;
            default:
              // continue starts the next tag read directly. The other enum cases reach the same
              // point through two breaks.
              continue;
          }
          break;
        }
        case 16: {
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
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
              this.enumValue2 = value;
              this.hasBits |= 2;
              break;
            default:
              continue;
          }
          break;
        }
        // Creates the nested object only when it is absent and otherwise reads into the existing
        // one, so repeated occurrences of tag 26 accumulate in a single instance. The other nested
        // cases follow the same pattern.
        case 26:
          if (this.embeddedMessage3 == null) {
            this.embeddedMessage3 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage3);
          break;
        // Tag 32 is field 4 as a varint (4 × 8 + 0).
        case 32: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.enumValue4 = value;
              this.hasBits |= 4;
              break;
            default:
              break;
          }
          break;
        }
        case 40: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.enumValue5 = value;
              this.hasBits |= 8;
              break;
            default:
              break;
          }
          break;
        }
        case 50:
          if (this.embeddedMessage6 == null) {
            this.embeddedMessage6 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage6);
          break;
        case 58:
          if (this.embeddedMessage7 == null) {
            this.embeddedMessage7 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage7);
          break;
        case 66:
          if (this.embeddedMessage8 == null) {
            this.embeddedMessage8 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage8);
          break;
        case 74:
          if (this.item9 == null) {
            this.item9 = new Item();
          }
          input.readMessage(this.item9);
          break;
        case 82:
          if (this.item10 == null) {
            this.item10 = new Item();
          }
          input.readMessage(this.item10);
          break;
        case 90:
          if (this.item11 == null) {
            this.item11 = new Item();
          }
          input.readMessage(this.item11);
          break;
        case 98:
          if (this.actionMessage12 == null) {
            this.actionMessage12 = new ActionMessage();
          }
          input.readMessage(this.actionMessage12);
          break;
        case 106:
          if (this.embeddedMessage13 == null) {
            this.embeddedMessage13 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage13);
          break;
        case 114:
          if (this.embeddedMessage14 == null) {
            this.embeddedMessage14 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage14);
          break;
        case 122:
          if (this.booleanValue15 == null) {
            this.booleanValue15 = new BooleanValue();
          }
          input.readMessage(this.booleanValue15);
          break;
        case 130:
          if (this.booleanValue16 == null) {
            this.booleanValue16 = new BooleanValue();
          }
          input.readMessage(this.booleanValue16);
          break;
        // Tag 136 is field 17 as a varint (17 × 8 + 0), the first enum field after the run of
        // nested fields 6 through 16.
        case 136: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
              this.enumValue17 = value;
              this.hasBits |= 16;
              break;
            default:
              break;
          }
          break;
        }
        // Tag 144 (field 18) accepts only 0 and 1. A value of 2 is dropped, and bit 32 stays as it
        // was.
        case 144: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
              this.enumValue18 = value;
              this.hasBits |= 32;
              break;
            default:
              break;
          }
          break;
        }
        case 154:
          if (this.booleanValue19 == null) {
            this.booleanValue19 = new BooleanValue();
          }
          input.readMessage(this.booleanValue19);
          break;
        case 160: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
              this.enumValue20 = value;
              this.hasBits |= 64;
              break;
            default:
              break;
          }
          break;
        }
        case 170:
          if (this.embeddedMessage21 == null) {
            this.embeddedMessage21 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage21);
          break;
        case 178:
          if (this.embeddedMessage22 == null) {
            this.embeddedMessage22 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage22);
          break;
        case 184: {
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
              this.enumValue23 = value;
              this.hasBits |= 128;
              break;
            default:
              break;
          }
          break;
        }
        case 192: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
              this.enumValue24 = value;
              this.hasBits |= 256;
              break;
            default:
              break;
          }
          break;
        }
        case 202:
          if (this.booleanValue25 == null) {
            this.booleanValue25 = new BooleanValue();
          }
          input.readMessage(this.booleanValue25);
          break;
        case 210:
          if (this.item26 == null) {
            this.item26 = new Item();
          }
          input.readMessage(this.item26);
          break;
        case 218:
          if (this.item27 == null) {
            this.item27 = new Item();
          }
          input.readMessage(this.item27);
          break;
        case 224: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
            case 2:
              this.enumValue28 = value;
              this.hasBits |= 512;
              break;
            default:
              break;
          }
          break;
        }
        case 234:
          if (this.item29 == null) {
            this.item29 = new Item();
          }
          input.readMessage(this.item29);
          break;
        case 240: {
          int value = input.readInt32();
          switch (value) {
            case 0:
            case 1:
              this.enumValue30 = value;
              this.hasBits |= 1024;
              break;
            default:
              break;
          }
          break;
        }
        case 250:
          if (this.item31 == null) {
            this.item31 = new Item();
          }
          input.readMessage(this.item31);
          break;
        case 258:
          if (this.item32 == null) {
            this.item32 = new Item();
          }
          input.readMessage(this.item32);
          break;
        case 266:
          if (this.booleanValue33 == null) {
            this.booleanValue33 = new BooleanValue();
          }
          input.readMessage(this.booleanValue33);
          break;
        case 274:
          if (this.item34 == null) {
            this.item34 = new Item();
          }
          input.readMessage(this.item34);
          break;
        case 282:
          if (this.item35 == null) {
            this.item35 = new Item();
          }
          input.readMessage(this.item35);
          break;
        case 290:
          if (this.embeddedMessage36 == null) {
            this.embeddedMessage36 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage36);
          break;
        // Tag 298 is field 37 (37 × 8 + 2), the highest known field.
        case 298:
          if (this.embeddedMessage37 == null) {
            this.embeddedMessage37 = new EmbeddedMessage();
          }
          input.readMessage(this.embeddedMessage37);
          break;
        // Any other tag goes to parseUnknownField, including a known field number with an
        // unexpected wire type, such as tag 9 for field 1. A false result stops parsing and
        // returns this record as filled so far.
        default:
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }
}

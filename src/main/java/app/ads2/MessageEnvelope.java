/*
 * Holds one message with two presence-tracked ints, a single-choice payload slot, three repeated
 * Item lists plus primaryItems, and many optional sub-messages, and converts it to and from a
 * tagged stream. The constructor calls reset, which puts every field back to its empty state; the
 * typed setters fill the payload slot or the two ints. computeSize and writeTo visit the same
 * fields under the same conditions in ascending field-number order. mergeFrom reads tags until a
 * zero tag or a refused unknown field, merging each field into the current state. oneofValue and
 * oneofCase together form the payload slot, so at most one payload is held and its number decides
 * whether and how it is emitted.
 */
package app.ads2;

import com.snap.renbezo.internal.l6_2;

import java.io.IOException;

public final class MessageEnvelope extends MessageBase2<MessageEnvelope> {

  // Value of the oneof field whose number is held in oneofCase (0 when unset).
  public Object oneofValue;
  /**
   * Field number of the payload in oneofValue; computeSize and writeTo emit oneofValue only when
   * this equals one of 2-14, 23, 24, 28-32, 35 or 39, so any other value leaves the payload out of
   * the output.
   */
  public int oneofCase = 0;
  // Bit 1 marks kind as set, bit 2 marks mode as set.
  public int presenceBits;
  /**
   * mergeFrom stores this only for values 0..23, but setKind stores any int.
   */
  public int kind;
  /**
   * mergeFrom stores this only for values 0..7, but setMode stores any int.
   */
  public int mode;
  /**
   * After reset this and the three row arrays are empty arrays, not null; null entries inside any
   * of them are skipped when sizing and writing, and mergeFrom appends to them rather than
   * replacing them.
   */
  public Item[] primaryItems;
  public Item[] rowsA;
  public Item[] rowsB;
  public Item[] rowsC;
  public ContentRecord headerBlock;
  public DetailBlock detailBlock;
  public HintList hintsA;
  public HintList hintsB;
  public HintList hintsC;
  public HintList hintsD;
  public BooleanValue settings;
  public BooleanValue fallbackSettings;
  public Extras extras;
  public ActionMessage options;
  public Metadata metadata;
  public Item tailA;
  public Item tailB;

  /**
   * Starts from the reset state, so the arrays are non-null and empty and neither presence bits
   * nor a payload are set.
   */
  public MessageEnvelope() {
    reset();
  }

  /**
   * Returns every field to its empty value and returns this so calls can chain; the payload slot
   * is cleared through clearOneof so oneofCase and oneofValue never disagree after a reset.
   */
  public MessageEnvelope reset() {
    presenceBits = 0;
    kind = 0;
    primaryItems = Item.emptyArray();
    headerBlock = null;
    detailBlock = null;
    hintsA = null;
    hintsB = null;
    hintsC = null;
    hintsD = null;
    settings = null;
    extras = null;
    rowsA = Item.emptyArray();
    rowsB = Item.emptyArray();
    mode = 0;
    options = null;
    rowsC = Item.emptyArray();
    fallbackSettings = null;
    metadata = null;
    tailA = null;
    tailB = null;
    clearOneof();
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  /**
   * Sets bit 1 so computeSize and writeTo include field 1 even when the stored value is 0.
   */
  public MessageEnvelope setKind(int value) {
    kind = value;
    presenceBits |= 1;
    return this;
  }

  public MessageEnvelope setTextPayload(TextPayload v) {
    // Calling getClass on a null argument throws NullPointerException before oneofCase or
    // oneofValue change, so a null payload never enters the slot; each payload setter below does
    // the same.
    v.getClass();
    // Selecting a case overwrites whatever payload was held, e.g. setTextPayload after
    // setImagePayload changes oneofCase from 2 to 4 and the image is dropped.
    oneofCase = 4;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setScorePayload(ScorePayload v) {
    v.getClass();
    oneofCase = 31;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setColorPayload(ColorPayload v) {
    v.getClass();
    oneofCase = 5;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setTogglePayload(TogglePayload v) {
    v.getClass();
    oneofCase = 35;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setImagePayload(ImagePayload v) {
    v.getClass();
    oneofCase = 2;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setTimerPayload(TimerPayload v) {
    v.getClass();
    oneofCase = 29;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setRatingPayload(RatingPayload v) {
    v.getClass();
    oneofCase = 39;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setButtonPayload(ButtonPayload v) {
    v.getClass();
    oneofCase = 7;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setVideoPayload(VideoPayload v) {
    v.getClass();
    oneofCase = 3;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setIconPayload(IconPayload v) {
    v.getClass();
    oneofCase = 10;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setBadgePayload(BadgePayload v) {
    v.getClass();
    oneofCase = 23;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setStylePayload(StylePayload v) {
    v.getClass();
    oneofCase = 14;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setCounterPayload(CounterPayload v) {
    v.getClass();
    oneofCase = 30;
    oneofValue = v;
    return this;
  }

  public MessageEnvelope setMapPayload(MapPayload v) {
    v.getClass();
    oneofCase = 32;
    oneofValue = v;
    return this;
  }

  /**
   * Like setKind: bit 2 marks field 33 present, including when the value is 0.
   */
  public MessageEnvelope setMode(int value) {
    mode = value;
    presenceBits |= 2;
    return this;
  }

  /**
   * Resets both halves of the payload slot together; afterwards no payload branch in computeSize
   * or writeTo matches.
   */
  public MessageEnvelope clearOneof() {
    oneofCase = 0;
    oneofValue = null;
    return this;
  }

  @Override
  public int computeSize() {
    // Starts from the base class size and adds one term per present field; the conditions and
    // field numbers here match writeTo one for one, so a field added or changed in one method must
    // be changed the same way in the other.
    int s = super.computeSize();
    // kind counts only when bit 1 is set, so an explicit 0 from setKind is included while a kind
    // that was never set is not.
    if ((presenceBits & 1) != 0) {
      s += l6_2.T(1, kind);
    }
    // At most one payload branch matches because oneofCase holds a single number; each cast needs
    // oneofValue to be a MessageBase.
    if (oneofCase == 2) {
      s += l6_2.C(2, (MessageBase) oneofValue);
    }
    if (oneofCase == 3) {
      s += l6_2.C(3, (MessageBase) oneofValue);
    }
    if (oneofCase == 4) {
      s += l6_2.C(4, (MessageBase) oneofValue);
    }
    if (oneofCase == 5) {
      s += l6_2.C(5, (MessageBase) oneofValue);
    }
    if (oneofCase == 6) {
      s += l6_2.C(6, (MessageBase) oneofValue);
    }
    if (oneofCase == 7) {
      s += l6_2.C(7, (MessageBase) oneofValue);
    }
    if (oneofCase == 8) {
      s += l6_2.C(8, (MessageBase) oneofValue);
    }
    if (oneofCase == 9) {
      s += l6_2.C(9, (MessageBase) oneofValue);
    }
    if (oneofCase == 10) {
      s += l6_2.C(10, (MessageBase) oneofValue);
    }
    if (oneofCase == 11) {
      s += l6_2.C(11, (MessageBase) oneofValue);
    }
    if (oneofCase == 12) {
      s += l6_2.C(12, (MessageBase) oneofValue);
    }
    if (oneofCase == 13) {
      s += l6_2.C(13, (MessageBase) oneofValue);
    }
    if (oneofCase == 14) {
      s += l6_2.C(14, (MessageBase) oneofValue);
    }
    // Null entries are skipped, so an array of three slots with one null contributes two field-15
    // terms.
    if (primaryItems != null && primaryItems.length > 0) {
      int i = 0;
      while (i < primaryItems.length) {
        Object x = primaryItems[i];
        if (x != null) {
          s += l6_2.C(15, (MessageBase) x);
        }
        i++;
      }
    }
    if (headerBlock != null) {
      s += l6_2.C(16, (MessageBase) headerBlock);
    }
    if (detailBlock != null) {
      s += l6_2.C(17, (MessageBase) detailBlock);
    }
    if (hintsA != null) {
      s += l6_2.C(18, hintsA);
    }
    if (hintsB != null) {
      s += l6_2.C(19, hintsB);
    }
    if (hintsC != null) {
      s += l6_2.C(20, hintsC);
    }
    if (hintsD != null) {
      s += l6_2.C(21, hintsD);
    }
    if (settings != null) {
      s += l6_2.C(22, (MessageBase) settings);
    }
    // Payload cases 23 and 24 sit between the singular fields so that the sum follows field-number
    // order like writeTo.
    if (oneofCase == 23) {
      s += l6_2.C(23, (MessageBase) oneofValue);
    }
    if (oneofCase == 24) {
      s += l6_2.C(24, (MessageBase) oneofValue);
    }
    if (extras != null) {
      s += l6_2.C(25, (MessageBase) extras);
    }
    if (rowsA != null && rowsA.length > 0) {
      int i = 0;
      while (i < rowsA.length) {
        Object x = rowsA[i];
        if (x != null) {
          s += l6_2.C(26, (MessageBase) x);
        }
        i++;
      }
    }
    if (rowsB != null && rowsB.length > 0) {
      int i = 0;
      while (i < rowsB.length) {
        Object x = rowsB[i];
        if (x != null) {
          s += l6_2.C(27, (MessageBase) x);
        }
        i++;
      }
    }
    if (oneofCase == 28) {
      s += l6_2.C(28, (MessageBase) oneofValue);
    }
    if (oneofCase == 29) {
      s += l6_2.C(29, (MessageBase) oneofValue);
    }
    if (oneofCase == 30) {
      s += l6_2.C(30, (MessageBase) oneofValue);
    }
    if (oneofCase == 31) {
      s += l6_2.C(31, (MessageBase) oneofValue);
    }
    if (oneofCase == 32) {
      s += l6_2.C(32, (MessageBase) oneofValue);
    }
    // mode is field 33 and counts only when bit 2 is set.
    if ((presenceBits & 2) != 0) {
      s += l6_2.T(33, mode);
    }
    if (options != null) {
      s += l6_2.C(34, options);
    }
    if (oneofCase == 35) {
      s += l6_2.C(35, (MessageBase) oneofValue);
    }
    if (rowsC != null && rowsC.length > 0) {
      int i = 0;
      while (i < rowsC.length) {
        Object x = rowsC[i];
        if (x != null) {
          s += l6_2.C(36, (MessageBase) x);
        }
        i++;
      }
    }
    if (fallbackSettings != null) {
      s += l6_2.C(37, (MessageBase) fallbackSettings);
    }
    if (metadata != null) {
      s += l6_2.C(38, (MessageBase) metadata);
    }
    if (oneofCase == 39) {
      s += l6_2.C(39, (MessageBase) oneofValue);
    }
    if (tailA != null) {
      s += l6_2.C(40, (MessageBase) tailA);
    }
    if (tailB != null) {
      s += l6_2.C(41, (MessageBase) tailB);
    }
    return s;
  }

  /**
   * Emits fields in the same order and under the same conditions as computeSize, ascending by
   * field number, and calls the base class last, so anything it writes follows every field here.
   */
  @Override
  public void writeTo(l6_2 output) throws IOException {
    if ((presenceBits & 1) != 0) {
      output.x0(1, kind);
    }
    if (oneofCase == 2) {
      output.d0(2, (MessageBase) oneofValue);
    }
    if (oneofCase == 3) {
      output.d0(3, (MessageBase) oneofValue);
    }
    if (oneofCase == 4) {
      output.d0(4, (MessageBase) oneofValue);
    }
    if (oneofCase == 5) {
      output.d0(5, (MessageBase) oneofValue);
    }
    if (oneofCase == 6) {
      output.d0(6, (MessageBase) oneofValue);
    }
    if (oneofCase == 7) {
      output.d0(7, (MessageBase) oneofValue);
    }
    if (oneofCase == 8) {
      output.d0(8, (MessageBase) oneofValue);
    }
    if (oneofCase == 9) {
      output.d0(9, (MessageBase) oneofValue);
    }
    if (oneofCase == 10) {
      output.d0(10, (MessageBase) oneofValue);
    }
    if (oneofCase == 11) {
      output.d0(11, (MessageBase) oneofValue);
    }
    if (oneofCase == 12) {
      output.d0(12, (MessageBase) oneofValue);
    }
    if (oneofCase == 13) {
      output.d0(13, (MessageBase) oneofValue);
    }
    if (oneofCase == 14) {
      output.d0(14, (MessageBase) oneofValue);
    }
    // Null entries are skipped, matching computeSize.
    if (primaryItems != null && primaryItems.length > 0) {
      int i = 0;
      while (i < primaryItems.length) {
        Object x = primaryItems[i];
        if (x != null) {
          output.d0(15, (MessageBase) x);
        }
        i++;
      }
    }
    if (headerBlock != null) {
      output.d0(16, (MessageBase) headerBlock);
    }
    if (detailBlock != null) {
      output.d0(17, (MessageBase) detailBlock);
    }
    if (hintsA != null) {
      output.d0(18, hintsA);
    }
    if (hintsB != null) {
      output.d0(19, hintsB);
    }
    if (hintsC != null) {
      output.d0(20, hintsC);
    }
    if (hintsD != null) {
      output.d0(21, hintsD);
    }
    if (settings != null) {
      output.d0(22, (MessageBase) settings);
    }
    if (oneofCase == 23) {
      output.d0(23, (MessageBase) oneofValue);
    }
    if (oneofCase == 24) {
      output.d0(24, (MessageBase) oneofValue);
    }
    if (extras != null) {
      output.d0(25, (MessageBase) extras);
    }
    if (rowsA != null && rowsA.length > 0) {
      int i = 0;
      while (i < rowsA.length) {
        Object x = rowsA[i];
        if (x != null) {
          output.d0(26, (MessageBase) x);
        }
        i++;
      }
    }
    if (rowsB != null && rowsB.length > 0) {
      int i = 0;
      while (i < rowsB.length) {
        Object x = rowsB[i];
        if (x != null) {
          output.d0(27, (MessageBase) x);
        }
        i++;
      }
    }
    if (oneofCase == 28) {
      output.d0(28, (MessageBase) oneofValue);
    }
    if (oneofCase == 29) {
      output.d0(29, (MessageBase) oneofValue);
    }
    if (oneofCase == 30) {
      output.d0(30, (MessageBase) oneofValue);
    }
    if (oneofCase == 31) {
      output.d0(31, (MessageBase) oneofValue);
    }
    if (oneofCase == 32) {
      output.d0(32, (MessageBase) oneofValue);
    }
    if ((presenceBits & 2) != 0) {
      output.x0(33, mode);
    }
    if (options != null) {
      output.d0(34, options);
    }
    if (oneofCase == 35) {
      output.d0(35, (MessageBase) oneofValue);
    }
    if (rowsC != null && rowsC.length > 0) {
      int i = 0;
      while (i < rowsC.length) {
        Object x = rowsC[i];
        if (x != null) {
          output.d0(36, (MessageBase) x);
        }
        i++;
      }
    }
    if (fallbackSettings != null) {
      output.d0(37, (MessageBase) fallbackSettings);
    }
    if (metadata != null) {
      output.d0(38, (MessageBase) metadata);
    }
    if (oneofCase == 39) {
      output.d0(39, (MessageBase) oneofValue);
    }
    if (tailA != null) {
      output.d0(40, (MessageBase) tailA);
    }
    if (tailB != null) {
      output.d0(41, (MessageBase) tailB);
    }
    super.writeTo(output);
  }

  @Override
  public MessageEnvelope mergeFrom(CodedInput input) {
    while (true) {
      // Each tag is (field number << 3) | wire type.
      int tag = input.readTag();
      switch (tag) {
        // A zero tag ends parsing and returns this.
        case 0:
          return this;
        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0). Values outside 0..23 are read and
        // dropped, leaving kind and bit 1 as they were, e.g. a read of 24 changes nothing.
        case 8:
          {
            int t = input.readInt32();
            switch (t) {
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
                kind = t;
                presenceBits |= 1;
                break;
            }
            break;
          }
        // Tag 18 is field 2 with wire type 2 (2 << 3 | 2). If the slot already holds case 2 the
        // bytes merge into the existing ImagePayload; otherwise a fresh one replaces whatever was
        // held, e.g. a ColorPayload under case 5 is discarded and oneofCase becomes 2. The other
        // payload cases below follow this pattern.
        case 18:
          if (oneofCase != 2) {
            oneofValue = new ImagePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 2;
          break;
        case 26:
          if (oneofCase != 3) {
            oneofValue = new VideoPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 3;
          break;
        case 34:
          if (oneofCase != 4) {
            oneofValue = new TextPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 4;
          break;
        case 42:
          if (oneofCase != 5) {
            oneofValue = new ColorPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 5;
          break;
        case 50:
          if (oneofCase != 6) {
            oneofValue = new LinkPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 6;
          break;
        case 58:
          if (oneofCase != 7) {
            oneofValue = new ButtonPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 7;
          break;
        case 66:
          if (oneofCase != 8) {
            oneofValue = new FramePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 8;
          break;
        case 74:
          if (oneofCase != 9) {
            oneofValue = new AudioPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 9;
          break;
        case 82:
          if (oneofCase != 10) {
            oneofValue = new IconPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 10;
          break;
        case 90:
          if (oneofCase != 11) {
            oneofValue = new ShapePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 11;
          break;
        case 98:
          if (oneofCase != 12) {
            oneofValue = new GradientPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 12;
          break;
        case 106:
          if (oneofCase != 13) {
            oneofValue = new LayoutPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 13;
          break;
        case 114:
          if (oneofCase != 14) {
            oneofValue = new StylePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 14;
          break;
        // Tag 122 is field 15 with wire type 2 (15 << 3 | 2).
        case 122:
          {
            // Grow the array and read the consecutive repeated entries into it.
            Item[] existing = primaryItems;
            // Existing items are kept and new ones appended after them.
            int base = (existing == null) ? 0 : existing.length;
            // next is the final array length: base plus the count ByteUtil returns for tag 122.
            int next = base + (ByteUtil.getRepeatedFieldArrayLength(input, 122));
            Item[] arr = new Item[next];
            if (base != 0) {
              System.arraycopy(existing, 0, arr, 0, base);
            }
            // Every entry but the last is followed by readTag, which consumes the tag of the next
            // entry; the last is read without it so the outer loop reads the tag after the run.
            // Example: 2 existing items and a count of 3 give next = 5, indices 2 and 3 are read
            // in the loop and index 4 after it.
            while (base < next - 1) {
              arr[base] = new Item();
              input.readMessage(arr[base]);
              input.readTag();
              ++base;
            }
            arr[base] = new Item();
            input.readMessage(arr[base]);
            primaryItems = arr;
            break;
          }
        // Tag 130 is field 16 (16 << 3 | 2). A singular message field is created on its first
        // occurrence and later occurrences merge into the same instance; the other singular
        // message fields below do the same.
        case 130:
          if (headerBlock == null) {
            headerBlock = new ContentRecord();
          }
          input.readMessage(headerBlock);
          break;
        case 138:
          if (detailBlock == null) {
            detailBlock = new DetailBlock();
          }
          input.readMessage(detailBlock);
          break;
        case 146:
          if (hintsA == null) {
            hintsA = new HintList();
          }
          input.readMessage(hintsA);
          break;
        case 154:
          if (hintsB == null) {
            hintsB = new HintList();
          }
          input.readMessage(hintsB);
          break;
        case 162:
          if (hintsC == null) {
            hintsC = new HintList();
          }
          input.readMessage(hintsC);
          break;
        case 170:
          if (hintsD == null) {
            hintsD = new HintList();
          }
          input.readMessage(hintsD);
          break;
        case 178:
          if (settings == null) {
            settings = new BooleanValue();
          }
          input.readMessage(settings);
          break;
        // Field 23 (23 << 3 | 2 = 186) belongs to the payload slot, not to a singular field.
        case 186:
          if (oneofCase != 23) {
            oneofValue = new BadgePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 23;
          break;
        case 194:
          if (oneofCase != 24) {
            oneofValue = new ProgressPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 24;
          break;
        case 202:
          if (extras == null) {
            extras = new Extras();
          }
          input.readMessage(extras);
          break;
        // Field 26 (26 << 3 | 2), appended into rowsA the same way as primaryItems; 218 and 290 do
        // the same for rowsB (field 27) and rowsC (field 36).
        case 210:
          {
            Item[] existing = rowsA;
            int base = (existing == null) ? 0 : existing.length;
            int next = base + (ByteUtil.getRepeatedFieldArrayLength(input, 210));
            Item[] arr = new Item[next];
            if (base != 0) {
              System.arraycopy(existing, 0, arr, 0, base);
            }
            while (base < next - 1) {
              arr[base] = new Item();
              input.readMessage(arr[base]);
              input.readTag();
              ++base;
            }
            arr[base] = new Item();
            input.readMessage(arr[base]);
            rowsA = arr;
            break;
          }
        case 218:
          {
            Item[] existing = rowsB;
            int base = (existing == null) ? 0 : existing.length;
            int next = base + (ByteUtil.getRepeatedFieldArrayLength(input, 218));
            Item[] arr = new Item[next];
            if (base != 0) {
              System.arraycopy(existing, 0, arr, 0, base);
            }
            while (base < next - 1) {
              arr[base] = new Item();
              input.readMessage(arr[base]);
              input.readTag();
              ++base;
            }
            arr[base] = new Item();
            input.readMessage(arr[base]);
            rowsB = arr;
            break;
          }
        // Field 28 is held in the payload slot as an ItemListMessage.
        case 226:
          if (oneofCase != 28) {
            oneofValue = new ItemListMessage();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 28;
          break;
        case 234:
          if (oneofCase != 29) {
            oneofValue = new TimerPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 29;
          break;
        case 242:
          if (oneofCase != 30) {
            oneofValue = new CounterPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 30;
          break;
        case 250:
          if (oneofCase != 31) {
            oneofValue = new ScorePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 31;
          break;
        case 258:
          if (oneofCase != 32) {
            oneofValue = new MapPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 32;
          break;
        // Tag 264 is field 33 with wire type 0 (33 << 3 | 0). Only 0..7 are accepted; e.g. 8 is
        // read and ignored, leaving mode and bit 2 as they were.
        case 264:
          {
            int t = input.readInt32();
            switch (t) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
                mode = t;
                presenceBits |= 2;
                break;
            }
            break;
          }
        case 274:
          if (options == null) {
            options = new ActionMessage();
          }
          input.readMessage(options);
          break;
        case 282:
          if (oneofCase != 35) {
            oneofValue = new TogglePayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 35;
          break;
        case 290:
          {
            Item[] existing = rowsC;
            int base = (existing == null) ? 0 : existing.length;
            int next = base + (ByteUtil.getRepeatedFieldArrayLength(input, 290));
            Item[] arr = new Item[next];
            if (base != 0) {
              System.arraycopy(existing, 0, arr, 0, base);
            }
            while (base < next - 1) {
              arr[base] = new Item();
              input.readMessage(arr[base]);
              input.readTag();
              ++base;
            }
            arr[base] = new Item();
            input.readMessage(arr[base]);
            rowsC = arr;
            break;
          }
        case 298:
          if (fallbackSettings == null) {
            fallbackSettings = new BooleanValue();
          }
          input.readMessage(fallbackSettings);
          break;
        case 306:
          if (metadata == null) {
            metadata = new Metadata();
          }
          input.readMessage(metadata);
          break;
        case 314:
          if (oneofCase != 39) {
            oneofValue = new RatingPayload();
          }
          input.readMessage((MessageBase) oneofValue);
          oneofCase = 39;
          break;
        // Tag 322 is field 40 (40 << 3 | 2); 330 is field 41 for tailB.
        case 322:
          if (tailA == null) {
            tailA = new Item();
          }
          input.readMessage(tailA);
          break;
        case 330:
          if (tailB == null) {
            tailB = new Item();
          }
          input.readMessage(tailB);
          break;
        // Any other tag, including a known field number with a different wire type such as tag 16
        // for field 2, goes to storeUnknownField; when that returns false parsing stops and this
        // is returned with what was read so far.
        default:
          if (!storeUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }
}

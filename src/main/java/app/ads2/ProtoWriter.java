/*
 * Field-numbered writer for doubles, 64-bit integers, ranges, strings and groups. It also has a
 * size query and a check for whether a field is present.
 */
package app.ads2;

import com.snap.renbezo.internal.Si;

import java.io.IOException;

public interface ProtoWriter {

    int sizeOf(int i);

    void writeDouble(int i, double d);

    void writeFieldNumber(int i) throws Si;

    void writeGroup(int i, int i2, ByteInput input) throws IOException, InterruptedException;

    void writeInt64(int i, long j) throws Si;

    void writeRange(int i, long j, long j2) throws Si;

    void writeString(int i, String str) throws Si;

    boolean hasField(int i);
}

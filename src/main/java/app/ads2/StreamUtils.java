/*
 * Copies text from readers and byte streams into writers through a 4096-char buffer and counts the
 * chars copied. readToString decodes a whole InputStream with the charset passed through
 * CharsetSupport.orDefault and collects the text in a TextBufferWriter.
 */
package app.ads2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class StreamUtils {
    // Renders the platform line separator once; the result is not kept.
    static {
        char c = File.separatorChar;
        try (TextBufferWriter writer = new TextBufferWriter(4); PrintWriter printWriter = new PrintWriter(writer)) {
            printWriter.println();
            writer.toString();
        } catch (Throwable th) {
            // sneakyThrow itself throws; the throw here only satisfies the compiler.
            throw sneakyThrow(th);
        }
    }

    public static int copyToInt(Reader reader, Writer writer) throws IOException {
        long count = copyLarge(reader, writer);
        // Counts beyond int range return -1 rather than a wrapped value: 3,000,000,000 chars would
        // otherwise cast to a negative number.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyChars(Reader reader, Writer writer, char[] buffer) throws IOException {
        long count = 0;
        while (true) {
            int read = reader.read(buffer);
            // Only -1, end of stream, ends the loop.
            if (-1 == read) {
                return count;
            }
            writer.write(buffer, 0, read);
            count += read;
        }
    }

    public static String readToString(InputStream inputStream, Charset charset) throws IOException {
        try (TextBufferWriter writer = new TextBufferWriter()) {
            // The copy count is discarded, so the -1 overflow marker does not stop the text being
            // returned.
            copyStream(inputStream, writer, charset);
            return writer.toString();
        }
    }

    public static void copyStream(InputStream inputStream, Writer writer, Charset charset) throws IOException {
        // The reader is never closed here, so the caller keeps ownership of inputStream.
        copyToInt(new InputStreamReader(inputStream, CharsetSupport.orDefault(charset)), writer);
    }

    public static long copyLarge(Reader reader, Writer writer) throws IOException {
        // A fresh buffer per call, so concurrent copies share no state.
        return copyChars(reader, writer, new char[4096]);
    }

    // Rethrows any throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

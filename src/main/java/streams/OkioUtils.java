/*
 * Static entry points that create sinks and sources over files, output and input streams and
 * sockets, plus buffering wrappers. Each method forwards directly: file, stream and socket
 * endpoints go to JvmStreams, while blackhole and buffer go to CommonStreams. The file and socket
 * variants declare FileNotFoundException or IOException, so callers must handle those.
 */
package streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class OkioUtils {
    /**
     * Goes to JvmStreams.appendingSink rather than to sink(file, true); whether the two act alike
     * depends on JvmStreams.
     */
    public static final DataSink appendingSink(File file) throws FileNotFoundException {
        return JvmStreams.appendingSink(file);
    }

    public static final DataSink blackhole() {
        return CommonStreams.blackhole();
    }

    /**
     * Overloaded by argument type: a DataSink comes back as a BufferedDataSink, and a DataSource
     * as a BufferedDataSource.
     */
    public static final BufferedDataSink buffer(DataSink sink) {
        return CommonStreams.buffer(sink);
    }

    public static final BufferedDataSource buffer(DataSource source) {
        return CommonStreams.buffer(source);
    }

    /**
     * Takes the AssertionError itself and returns the delegate's boolean verdict; this method
     * throws nothing.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return JvmStreams.isAndroidGetsocknameError(assertionError);
    }

    public static final DataSink sink(File file) throws FileNotFoundException {
        return JvmStreams.sink(file);
    }

    public static final DataSink sink(File file, boolean append) throws FileNotFoundException {
        return JvmStreams.sink(file, append);
    }

    public static final DataSink sink(OutputStream outputStream) {
        return JvmStreams.sink(outputStream);
    }

    public static final DataSink sink(Socket socket) throws IOException {
        return JvmStreams.sink(socket);
    }

    public static final DataSource source(File file) throws FileNotFoundException {
        return JvmStreams.source(file);
    }

    public static final DataSource source(InputStream inputStream) {
        return JvmStreams.source(inputStream);
    }

    public static final DataSource source(Socket socket) throws IOException {
        return JvmStreams.source(socket);
    }

    /**
     * Carries the same mask-and-marker pair as the $default property helpers and passes both
     * unchanged to JvmStreams.
     */
    public static DataSink sinkWithDefaults(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return JvmStreams.sinkWithDefaults(file, append, mask, marker);
    }
}

/*
 * Declares a byte input buffer read by single byte, array range or line into a LineBuffer, with
 * metrics and a deprecated timed availability check.
 */
package net.io;

import java.io.IOException;

import text.LineBuffer;

public interface SessionInputBuffer {
    BufferMetrics getMetrics();

   @Deprecated
   boolean isDataAvailable(int timeout) throws IOException;

   int read() throws IOException;

   int read(byte[] buffer, int offset, int length) throws IOException;

   int readLine(LineBuffer line) throws IOException;
}

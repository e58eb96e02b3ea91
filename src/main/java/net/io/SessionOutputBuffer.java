/*
 * Declares the output counterpart: writes a byte, an array range, a LineBuffer line or a String,
 * plus flush and metrics.
 */
package net.io;

import java.io.IOException;

import text.LineBuffer;

public interface SessionOutputBuffer {
    BufferMetrics getMetrics();

   void flush() throws IOException;

   void write(int value) throws IOException;

   void write(byte[] buffer, int offset, int length) throws IOException;

   void writeLine(LineBuffer line) throws IOException;

   void writeString(String line) throws IOException;
}

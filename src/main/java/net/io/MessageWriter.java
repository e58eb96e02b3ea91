/*
 * Declares a writer for a single message of type T, which may fail with I/O or HTTP errors.
 */
package net.io;

import cz.msebera.android.httpclient.HttpException;

import http.Message;

import java.io.IOException;

public interface MessageWriter<T extends Message> {
    void writeMessage(T message) throws IOException, HttpException;
}

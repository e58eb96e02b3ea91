/*
 * Declares a reader that yields a message per call, which may fail with I/O or HTTP errors.
 */
package net.io;

import cz.msebera.android.httpclient.HttpException;

import http.Message;

import java.io.IOException;

public interface MessageParser<T extends Message> {
    T readMessage() throws IOException, HttpException;
}

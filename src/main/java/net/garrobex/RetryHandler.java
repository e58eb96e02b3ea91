/*
 * Declares a retry decision after an I/O failure, given the attempt count and context.
 */
package net.garrobex;

import java.io.IOException;

import protocol.ExecutionContext;

public interface RetryHandler {
    boolean shouldRetry(IOException exception, int executionCount, ExecutionContext context);
}

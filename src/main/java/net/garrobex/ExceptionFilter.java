/*
 * Declares checks for whether a response can be retried and an error recovered.
 */
package net.garrobex;

import app.ads2.Response;

public interface ExceptionFilter {
   boolean canRetry(Response response);

   boolean isRecoverable(Throwable error);
}

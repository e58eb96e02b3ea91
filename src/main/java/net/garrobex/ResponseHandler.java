/*
 * Declares one method that produces an object from an execution context.
 */
package net.garrobex;

import protocol.ExecutionContext;

public interface ResponseHandler {
    Object execute(ExecutionContext context);
}

/*
 * Declares a single handler that turns a context into a result.
 */
package net.garrobex;

import handler.HandlerContext;
import handler.HandlerResult;

public interface RequestHandler {
    HandlerResult handle(HandlerContext context);
}

/*
 * Declares callbacks for the start and the end of a route.
 */
package net.garrobex;

import route.Route;

public interface RequestListener {
   void onEnd(Route route);

   void onStart(Route route);
}

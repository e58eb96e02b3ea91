/*
 * Declares a cookie store that adds cookies, lists them and clears expired ones by date.
 */
package net.garrobex;

import cookie.Cookie;

import java.util.Date;
import java.util.List;

public interface CookieStore {
   void addCookie(Cookie cookie);

   boolean clearExpired(Date date);

    List<Cookie> getCookies();
}

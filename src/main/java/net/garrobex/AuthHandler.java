/*
 * Declares how to get, apply and invalidate authentication state for a target.
 */
package net.garrobex;

import cz.msebera.android.httpclient.e_2;
import cz.msebera.android.httpclient.auth.b_2;

public interface AuthHandler {
    b_2 getCredentials(e_2 target);
    void authenticate(e_2 target, b_2 authState);
    void invalidate(e_2 target);
}

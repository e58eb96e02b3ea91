// Stand-in for Google Play services (com.google.android.gms.common): the status codes of a
// connection to Play services that the game compares against.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    public static final int INTERRUPTED = 15;
}

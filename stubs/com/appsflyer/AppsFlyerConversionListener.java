/*
 * Stand-in for the AppsFlyer SDK's conversion data listener type (the attribution SDK is not
 * served here). Only the type is needed: the app passes no listener.
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}

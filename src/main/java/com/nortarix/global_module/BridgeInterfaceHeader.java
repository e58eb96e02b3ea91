/*
 * Declares what the ad code needs from its host app: its context, activity, content view and
 * background drawable, callbacks that record ad events by placement, and access to analytics,
 * shared preferences, a permission launcher, paid-event tracking and a queue of native calls.
 */
package com.nortarix.global_module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface BridgeInterfaceHeader {
  boolean hasVideoAd();
  Context getContext();
  Drawable getBgDrawable();
  Activity getActivity();
  ViewGroup getActivityContentView();
  void reportVideoTap(String placement);
  void reportVideoStarted(String placement);
  void reportVideoEnded(String placement);
  void reportEventBannerShown(String placement);
  void reportEventBannerTap(String placement);
  void reportEventInterstitialShown(String placement);
  void reportEventInterstitialTap(String placement);
  /**
   * Unlike the other report methods it takes no placement; AdMobAppOpenManager calls it when an
   * app open ad is clicked.
   */
  void reportEventAdOpenTap();
  void setCocosForceRender(boolean cocosForceRender);
  boolean isCocosLoaded();
  void addToNativeMethodsQueue(String className, String functionName, Class[] argsClass, Object[] args);
  ActivityResultLauncher<String> getRequestPermissionLauncher();
  FirebaseAnalytics getFireBaseAnalyticsInstance();
  void trackEventAppsFlyerPaidEvent(String adPlatform, long valueMicros, String currencyCode,int precisionType, String adSourceName, String adFormat);
  SharedPreferences getSharedPreferncesInstance();
}

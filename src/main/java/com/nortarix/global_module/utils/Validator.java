/*
 * Static guard checks that treat null as invalid: maps and strings must also be non-empty,
 * activities must be neither destroyed nor finishing, and weak references must still hold an
 * activity.
 */
package com.nortarix.global_module.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Validator {

  public static boolean isValidMap(Map<?, ?> map) {
    return isNotNull(map) && !map.isEmpty();
  }

  public static boolean stringIsNotEmpty(@Nullable String str) {
    return !TextUtils.isEmpty(str);
  }

  public static boolean activityIsValid(@Nullable Activity activity) {
    return isNotNull(activity) && !activity.isDestroyed() && !activity.isFinishing();
  }

  public static boolean weakReferenceIsValid(@Nullable WeakReference<Activity> weakReference) {
    // A reference whose activity has been collected returns null from get and so fails.
    return isNotNull(weakReference) && isNotNull(weakReference.get());
  }

  public static boolean isNotNull(@Nullable Object o) {
    return o != null;
  }

  public static boolean isNull(@Nullable Object o) {
    return o == null;
  }
}

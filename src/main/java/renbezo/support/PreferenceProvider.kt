/*
 * Exposes the context's default SharedPreferences, logging under its tag whenever they are null
 * and still returning the null.
 */
package renbezo.support

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ads2.Logger

class PreferenceProvider(context: Context, private val logger: Logger) {
  companion object {
    private const val TAG = "RenbeZoPreferenceProvider"
  }

  /**
   * Read once at construction, so every call returns the same instance.
   */
  private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

  fun preferences(): SharedPreferences? {
    if (preferences == null) {
      logger.log(TAG, "$TAG is not initialized!")
    }
    return preferences
  }
}

/*
 * Holds an optional context and logs each time it is read while null, returning that null instead
 * of failing.
 */
package renbezo.support

import android.content.Context
import app.ads2.Logger

class AdContextProvider(context: Context?,
                        private val logger: Logger) {
  companion object {
    private const val TAG = "AdContextProvider"
  }

  private val _context = context

  val context: Context? get() {
    if (_context == null) {
      logger.log(TAG, "AdContextProvider is not initialized")
    }
    return _context
  }
}

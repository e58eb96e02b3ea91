/*
 * Logger that writes debug-level Logcat lines, formatting the message with the given arguments.
 */
package renbezo.support

import android.util.Log
import app.ads2.ExceptionText
import app.ads2.Logger

class LogcatLogger() : Logger {
  private fun logFormatted(tag: String, message: String, vararg args: Any?) {
    // A formatting error, such as too few arguments for the placeholders, is logged in place of
    // the message instead of being thrown.
    try {
      Log.d(tag, message.format(*args))
    } catch (e: Exception) {
      Log.d(tag, "Unable to format message, got ${ExceptionText.describe(e)}")
    }
  }

  override fun log(tag: String, message: String, vararg args: Any?) {
    logFormatted(tag, message, *args)
  }
}

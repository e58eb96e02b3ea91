/*
 * Minimum level NONE filters out every normal level, and write discards anything that still
 * reaches it.
 */
package app.logging

class NoOpLogger : Logger(LogLevel.NONE) {
  override fun write(level: LogLevel, msg: String) { /* noop */ }
}

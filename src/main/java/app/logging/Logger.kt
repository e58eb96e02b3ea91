/*
 * Drops messages below a minimum level fixed at construction and passes the rest to the subclass's
 * write.
 */
package app.logging

abstract class Logger(
  level: LogLevel
) {
  private var minLevel: LogLevel = level

  abstract fun write(level: LogLevel, msg: String)

  fun debug(msg: String) {
    log(LogLevel.DEBUG, msg)
  }

  fun error(msg: String) {
    log(LogLevel.ERROR, msg)
  }

  /**
   * Relies on LogLevel declaration order, so a minimum of WARNING enables WARNING and ERROR but
   * not INFO.
   */
  fun isEnabled(lvl: LogLevel): Boolean = minLevel <= lvl

  fun log(lvl: LogLevel, msg: String) {
    if (isEnabled(lvl)) {
      write(lvl, msg)
    }
  }

  /**
   * The message lambda runs only when the level passes the filter.
   */
  inline fun logLazy(lvl: LogLevel, msg: () -> String) {
    if (isEnabled(lvl)) {
      write(lvl, msg())
    }
  }

  fun warn(msg: String) {
    log(LogLevel.WARNING, msg)
  }
}

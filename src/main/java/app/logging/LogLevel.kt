package app.logging

/**
 * WARNING: do not rearrange the order of the logging levels.
 *          Loggers compare levels by their declaration order.
 */
enum class LogLevel {
  /**
   * NONE stays last so a logger set to it passes nothing else.
   */
  DEBUG, INFO, WARNING, ERROR, NONE
}

/*
 * Declares two integer validity checks, one for kinds and one for modes.
 */
package app.ads2;

public interface IntChecker {

  boolean isValidKind(int kind);

  boolean isValidMode(int mode);
}

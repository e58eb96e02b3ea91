/*
 * Declares an empty abstract base class with no members or behavior.
 */
package app.ads2;

public abstract class AbstractMarker {
}

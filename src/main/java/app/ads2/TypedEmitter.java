/*
 * An Emitter subtype that declares no members of its own.
 */
package app.ads2;

public interface TypedEmitter<T> extends Emitter<T> {
}

/*
 * Declares an empty marker interface with one empty nested implementation.
 */
package app.ads2;

public interface Sentinel {
    final class SentinelImpl implements Sentinel {
    }
}

/*
 * Provides a shared RetryPolicy instance whose shouldRetry returns false for every combination of
 * arguments.
 */
package app.ads2;

public final class NeverRetryPolicy implements RetryPolicy {
    public static final NeverRetryPolicy INSTANCE = new NeverRetryPolicy();

    @Override
    public boolean shouldRetry(
            com.snap.renbezo.internal.w_2 preCheckAttribution,
            boolean a,
            boolean b
    ) {
        return false;
    }
}

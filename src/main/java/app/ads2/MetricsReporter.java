/*
 * Declares two ad lifecycle logging calls; the nested helper supplies default arguments for the
 * track-event call from a bit mask.
 */
package app.ads2;

public interface MetricsReporter {
    void logAdLifecycleAdTrackEvent(AdResponsePayload adResponsePayload, Long l, Long l2, Boolean bool, Boolean bool2, Long l3, String str, String str2);

    void logAdLifecycleEvent(AdResponsePayload adResponsePayload, Long l, String str, Long l2);

    public abstract class LogEventDefaults {
        public static void logAdLifecycleAdTrackEvent$default(MetricsReporter metricsReporter, AdResponsePayload adResponsePayload, Long l, Long l2, Boolean bool, Boolean bool2, Long l3, String str, String str2, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logAdLifecycleAdTrackEvent");
            }
            // Bit 64 replaces str with null and bit 128 replaces str2 with null; every other
            // argument passes through whatever the mask holds.
            metricsReporter.logAdLifecycleAdTrackEvent(adResponsePayload, l, l2, bool, bool2, l3, (mask & 64) != 0 ? null : str, (mask & 128) != 0 ? null : str2);
        }
    }
}

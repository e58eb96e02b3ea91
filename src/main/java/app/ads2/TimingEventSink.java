/*
 * Declares a sink for timing events, timed events and screen views; each call takes a context
 * object and a tracking ID followed by event-specific strings and numbers.
 */
package app.ads2;

public interface TimingEventSink {
    void logEvent(
            Object context,
            String trackingID,
            String timingVar,
            String timingCategory,
            long value,
            long start,
            long requestId,
            String timingLabel);

    void logTimedEvent(
            Object context,
            String trackingID,
            String timingVar,
            String timingCategory,
            String timingLabel,
            long start,
            long requestId);

    void logScreen(
            Object context,
            String trackingID,
            String category,
            String s);
}

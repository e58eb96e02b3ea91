/*
 * Wraps a Callable so each call runs inside a named trace section and is logged twice to the event
 * sink: once at start with the time spent queued, and once at the end with thread-time and
 * wall-clock durations. The qualified name is set as the current attribution only while the
 * callable runs.
 */
package app.ads2;

import collections.Lists;

import java.util.concurrent.Callable;

public final class AttributedCallable<V> extends AttributedTask<V> {
    public AttributedCallable(Callable<V> callable, QualifiedName qualifiedName, TimingEventSink eventSink) {
        super(callable, qualifiedName, eventSink);
    }

    @Override
    public V call() throws Exception {
        Tracer.SECTIONS.begin("AttributtedRunnable:" + getQualifiedName().getName() + ":" + Lists.joinToString(getQualifiedName().getNames(), ":", null, null, 0, null, null, 62, null));
        try {
            long elapsedRealtime = getClock().elapsedRealtime();
            // The last value is the queue delay: enqueued at 1,000 and started at 1,250 gives 250.
            getEventSink().logTimedEvent(this, EventLabels.getKey(this), EventLabels.getCategory(this), EventLabels.getTitle(this), getTag(), elapsedRealtime, elapsedRealtime - getEnqueuedAt());
            long startThreadTime = getClock().currentThreadTime();
            V result;
            try {
                // Attribution is cleared in finally so a throwing callable leaves no name behind;
                // in that case the second event is not logged.
                CurrentAttribution.set(getQualifiedName());
                result = getCallable().call();
            } finally {
                CurrentAttribution.clear();
            }
            long threadDuration = getClock().currentThreadTime() - startThreadTime;
            long wallDuration = getClock().elapsedRealtime() - elapsedRealtime;
            getEventSink().logEvent(this, EventLabels.getKey(this), EventLabels.getCategory(this), EventLabels.getTitle(this), threadDuration, wallDuration, elapsedRealtime, getTag());
            return result;
        } finally {
            // The section ends even when the callable or logging throws, keeping begin and end
            // paired.
            Tracer.SECTIONS.end();
        }
    }
}

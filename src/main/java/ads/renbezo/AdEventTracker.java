/*
 * Forwards ad timer and counter events to the AdStatsClient given at construction. For
 * builder-based events it passes the builder's partition, metric name and flat key/value list,
 * with the list turned into Dimension objects first. The Metric-based overloads hand off to the
 * listener interface's default implementations, passing this tracker along.
 */
package ads.renbezo;

import androidx.annotation.AnyThread;

import collections.Lists;

import java.util.ArrayList;
import java.util.List;

import app.ads2.AdEventListener;
import app.ads2.AdStatsClient;
import app.ads2.CustomDimensionsBuilder;
import app.ads2.Dimension;
import core.Metric;

public final class AdEventTracker implements AdEventListener
{
    private final AdStatsClient client;

    public AdEventTracker(AdStatsClient client) {
        this.client = client;
    }

    @Override
    public void addTimer(CustomDimensionsBuilder<?> builder, long nowMs) {
        // The dimensions list is rebuilt on every call, so the builder can keep changing between
        // events.
        client.addTimer(builder.getPartition(), builder.getMetricName(), toDimensions(builder.getDimensions()), nowMs);
    }

    @Override
    @AnyThread
    public void addTimer(Metric<?> metric, long nowMs) {
        // Passes this tracker as the receiver, so any default logic runs against this object.
        AdEventListener.DefaultImpls.addTimer(this, metric, nowMs);
    }

    @Override
    public void increment(CustomDimensionsBuilder<?> builder, long nowMs) {
        client.increment(builder.getPartition(), builder.getMetricName(), toDimensions(builder.getDimensions()), nowMs);
    }

    @Override
    @AnyThread
    public void increment(Metric<?> metric, long nowMs) {
        AdEventListener.DefaultImpls.increment(this, metric, nowMs);
    }

    // Keys and values alternate in the list; at most 6 pairs are used.
    private List<Dimension> toDimensions(ArrayList<String> keyVals) {
        // An empty input returns the shared empty list and builds no ArrayList.
        if (keyVals.size() == 0) {
            return Lists.emptyList();
        }

        // Integer division drops an odd trailing key. For example, 5 strings give 2 pairs, and 15
        // strings give 7 pairs, which are cut to 6.
        int dimensionsCount = Math.min(6, keyVals.size() / 2);

        List<Dimension> dimensions = new ArrayList<>();
        // Entry i reads indexes 2i and 2i+1, so pair 0 uses items 0 and 1.
        for (int i = 0; i <= dimensionsCount - 1; i++) {
            String key = keyVals.get(i * 2);
            String value = keyVals.get(i * 2 + 1);
            dimensions.add(new Dimension(key, value));
        }
        return dimensions;
    }
}

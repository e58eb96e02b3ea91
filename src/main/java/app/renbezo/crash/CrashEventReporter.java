/*
 * Records one JAVA_CRASH metric per crash report and returns the stats client's flush. The metric
 * is tagged with the exception type and the device cluster read from configuration, plus the app
 * id when app id logging is enabled.
 */
package app.renbezo.crash;

import renbezo.config.RenbeZoConfig;
import renbezo.config.ConfigKey;

import ads.renbezo.AdMetric;

import app.ads2.AdSlot2;
import app.ads2.AdStatsClient;
import app.ads2.ConfigReader;
import app.ads2.CustomDimensions;

public final class CrashEventReporter {
    private final RenbeZoConfig config;
    private final ConfigReader configReader;
    private final AdStatsClient metricClient;

    public CrashEventReporter(AdStatsClient adStatsClient, RenbeZoConfig renbeZoConfig, ConfigReader configReader) {
        this.metricClient = adStatsClient;
        this.config = renbeZoConfig;
        this.configReader = configReader;
    }

    public final AdSlot2 report(CrashReport crashReport) {
        String appId = this.config.getAppId();
        // An empty app id is sent as "unknown", but only when app id logging is enabled.
        if (appId.length() == 0) {
            appId = "unknown";
        }
        // DEVICE_CLUSTER is read as a long through the reader's default-argument helper and sent
        // as its decimal string.
        CustomDimensions<AdMetric> metric = AdMetric.JAVA_CRASH.withDimensions("exception", crashReport.getExceptionType()).addDimension("device_cluster", String.valueOf(ConfigReader.DefaultArgs.getLong$default(this.configReader, ConfigKey.DEVICE_CLUSTER, null, 2, null)));
        if (this.config.isLogAppIdEnabled()) {
            metric = metric.addDimension("app_id", appId);
        }
        AdStatsClient.DefaultArgs.report$default(this.metricClient, metric, 0L, 2, null);
        // flush(true) is called right away, and the returned completable is what callers chain on.
        return this.metricClient.flush(true);
    }
}

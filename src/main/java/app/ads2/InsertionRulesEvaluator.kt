/*
 * Produces the ad insertion thresholds for an inventory type and subtype. evaluateServerRules is
 * the only public entry: it converts the given server metrics, reports a null, and then hands the
 * result to applyRules. For DISCOVER shows, DISCOVER subtypes other than PUBLIC,
 * CONTENT_INTERSTITIAL and AUTO_ADVANCE, applyRules first logs the thresholds of the incoming
 * config. It then parses an AdMetrics message from a byte field of the client config and uses it
 * to fill the incoming config's empty fields. Every other type, and DISCOVER PUBLIC, returns the
 * converted metrics unchanged.
 */
package app.ads2

import com.snap.renbezo.internal.InventoryType
import com.snap.renbezo.internal.InventorySubType
import com.snap.renbezo.internal.InsertionEvent

class InsertionRulesEvaluator(private val config: ClientConfig,
                              private val analyticsTracker: AnalyticsTracker)
{

    private fun applyRules(
        appLevelRules: AdInsertionConfig,
        inventoryType: InventoryType,
        inventorySubType: InventorySubType
    ): AdInsertionConfig {
        // Starts as the incoming rules; a matching branch replaces it with the merged result, and
        // the other branches return it as is.
        var adInsertColdBootConfig = appLevelRules
        when(inventoryType) {
            InventoryType.DISCOVER -> {
                when(inventorySubType) {
                    InventorySubType.SHOWS -> {
                        // Thresholds are logged before merging, so the events carry the incoming
                        // values, not the filled-in ones.
                        evaluateAllThresholds(adInsertColdBootConfig, inventoryType, inventorySubType)

                        // Each branch reads a different client config field: shows use body, other
                        // DISCOVER subtypes use payloadBytes, content interstitial uses tokenBytes
                        // and auto advance uses checksum.
                        val shelfPageConfig = AdMetrics.parseFrom(config.body)
                        adInsertColdBootConfig = mergeRules(adInsertColdBootConfig, AdInsertionConfig.fromMetrics(shelfPageConfig))
                    }
                    // PUBLIC is kept out of the else branch below, so it gets no logging and no
                    // merge.
                    InventorySubType.PUBLIC -> Unit
                    else -> {
                        evaluateAllThresholds(adInsertColdBootConfig, inventoryType, inventorySubType)

                        val publicPageConfig = AdMetrics.parseFrom(config.payloadBytes)
                        adInsertColdBootConfig = mergeRules(adInsertColdBootConfig, AdInsertionConfig.fromMetrics(publicPageConfig))
                    }
                }

            }
            InventoryType.CONTENT_INTERSTITIAL ->{
                evaluateAllThresholds(adInsertColdBootConfig, inventoryType, inventorySubType)

                val ciConfig = AdMetrics.parseFrom(config.tokenBytes)
                adInsertColdBootConfig = mergeRules(adInsertColdBootConfig, AdInsertionConfig.fromMetrics(ciConfig))
            }
            InventoryType.AUTO_ADVANCE ->{
                evaluateAllThresholds(adInsertColdBootConfig, inventoryType, inventorySubType)

                val aaConfig = AdMetrics.parseFrom(config.checksum)
                adInsertColdBootConfig = mergeRules(adInsertColdBootConfig, AdInsertionConfig.fromMetrics(aaConfig))
            }
            else -> Unit
        }

        return adInsertColdBootConfig
    }

    /**
     * Builds a new config field by field, and the first argument wins: a value from the second is
     * used only where the first is null. For example, a first minSnapsBetweenAds of 3 with a
     * second of 5 gives 3, a first of null with a second of 5 gives 5, and null in both stays
     * null.
     */
    private fun mergeRules(
        coldBootConfig: AdInsertionConfig,
        serverConfig: AdInsertionConfig
    ): AdInsertionConfig {
        return AdInsertionConfig(
            minSnapFromStart = coldBootConfig.minSnapFromStart
                ?: serverConfig.minSnapFromStart,
            minTimeFromStartSeconds = coldBootConfig.minTimeFromStartSeconds
                ?: serverConfig.minTimeFromStartSeconds,
            minStoriesFromStart = coldBootConfig.minStoriesFromStart
                ?: serverConfig.minStoriesFromStart,
            minStoriesBeforeEnd = coldBootConfig.minStoriesBeforeEnd
                ?: serverConfig.minStoriesBeforeEnd,
            minStoriesBetweenAds = coldBootConfig.minStoriesBetweenAds
                ?: serverConfig.minStoriesBetweenAds,
            minSnapsBetweenAds = coldBootConfig.minSnapsBetweenAds
                ?: serverConfig.minSnapsBetweenAds,
            minTimeBetweenAdsSeconds = coldBootConfig.minTimeBetweenAdsSeconds
                ?: serverConfig.minTimeBetweenAdsSeconds,
            minSnapsBeforeEnd = coldBootConfig.minSnapsBeforeEnd
                ?: serverConfig.minSnapsBeforeEnd,
            minTimeBeforeEndSeconds = coldBootConfig.minTimeBeforeEndSeconds
                ?: serverConfig.minTimeBeforeEndSeconds,
            minInsertionThresholdSeconds = coldBootConfig.minInsertionThresholdSeconds
                ?: serverConfig.minInsertionThresholdSeconds,
            globalMinSnapsBetweenAds = coldBootConfig.globalMinSnapsBetweenAds
                ?: serverConfig.globalMinSnapsBetweenAds,
            globalMinTimeBetweenAdsSeconds = coldBootConfig.globalMinTimeBetweenAdsSeconds
                ?: serverConfig.globalMinTimeBetweenAdsSeconds,
            maxSnapsNum = coldBootConfig.maxSnapsNum
                ?: serverConfig.maxSnapsNum
        )
    }

    // Picks the correct metrics to evaluate the rule against
    fun evaluateServerRules(
        metrics: AdMetrics?,
        inventoryType: InventoryType,
        inventorySubType: InventorySubType
    ): AdInsertionConfig {
        // A null is only reported here; evaluation still continues with whatever fromMetrics
        // returns for null.
        if (metrics == null) analyticsTracker.track(
            InsertionEvent.SERVER_INSERTION_RULES_NULL
                .withDimension("inventory_type", inventoryType)
                .addDimension("inv_sub_type", inventorySubType)
        )
        // The metrics are converted to a config first, so applyRules and mergeRules only deal with
        // AdInsertionConfig values.
        return applyRules(
            AdInsertionConfig.fromMetrics(metrics), inventoryType, inventorySubType)
    }

    /**
     * Sends one analytics event per threshold. A null threshold is recorded as the text "null",
     * because toString on a null reference returns that string.
     */
    private fun logThreshold(
        threshold: Any?,
        rule_type: String,
        inventory_type: InventoryType,
        inv_sub_type: InventorySubType
    ){
        analyticsTracker.track(
            InsertionEvent.SERVER_INSERTION_THRESHOLD
                .withDimension("rule_type", rule_type)
                .put("server_config", threshold.toString())
                .put("inventory_type", inventory_type.toString())
                .put("inv_sub_type", inv_sub_type.toString())
        )
    }

    /**
     * Logs twelve of the config's thresholds, each as its own event tagged with a short rule_type
     * name plus the inventory type and subtype.
     */
    private fun evaluateAllThresholds(metricsToEvaluate: AdInsertionConfig, inventory_type: InventoryType, inv_sub_type: InventorySubType){
        logThreshold(metricsToEvaluate.minSnapFromStart, "min_snaps_start", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minTimeFromStartSeconds, "min_time_start", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minStoriesFromStart, "min_stories_start", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minStoriesBeforeEnd, "min_stories_end", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minStoriesBetweenAds, "min_stories_bw_ads", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minSnapsBetweenAds, "min_snaps_bw_ads", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minTimeBetweenAdsSeconds, "min_time_bw_ads", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minSnapsBeforeEnd, "min_snaps_end", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minTimeBeforeEndSeconds, "min_time_end", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.minInsertionThresholdSeconds, "min_ins_threshold", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.globalMinSnapsBetweenAds, "global_min_snaps_bw_ads", inventory_type, inv_sub_type)
        logThreshold(metricsToEvaluate.globalMinTimeBetweenAdsSeconds, "global_min_time_bw_ads", inventory_type, inv_sub_type)
    }

}

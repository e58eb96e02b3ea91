/*
 * Holds fixed ad request targeting settings per section type; each list wraps a single
 * AdRequestTargetingParams built at class initialization. The discover entry carries its own key
 * and channel metadata. The content interstitial, spotlight and auto-advance entries share every
 * argument apart from their SectionType, and the cognac entry also differs from them in its
 * second-to-last number. The static fields are public, and the two getters return the same list
 * instances, so all callers share them.
 */
package app.ads2;

import com.snap.renbezo.internal.AdditionalFormatType;
import com.snap.renbezo.internal.SectionType;

import java.util.List;

public abstract class SectionConfigs {

    public static final List<AdRequestTargetingParams> discoverConfigs = CollectionUtils.Lists.of(new AdRequestTargetingParams(SectionType.DISCOVER,
            "592803053d4549168d0a743cc9e7509f", -1, true, 1, false,
            new DiscoverChannelMetadata("discover/59280305-3d45-4916-8d0a-743cc9e7509f-US/",
                    "59280305-3d45-4916-8d0a-743cc9e7509f - US", "59280305-3d45-4916-8d0a-743cc9e7509f-US",
                    "DISCOVER", "Snapchat Internal Commercial", null),
            false, null, null, true, null, null, false, null, 31616, null));

    static {
        new AdRequestTargetingParams(SectionType.PROMOTED_STORY, "contentfeed", -1, false, 0, false, null, false, null, null,
                false, null, null, false, null, 32760, null);
    }

    public static final List<AdRequestTargetingParams> contentInterstitialConfigs = CollectionUtils.Lists.of(new AdRequestTargetingParams(SectionType.CONTENT_INTERSTITIAL, "default/", -1,
            false, 0, false, null, false, null, null, false, null, null, false, null, 32728, null));

    public static final List<AdRequestTargetingParams> spotlightConfigs = CollectionUtils.Lists.of(new AdRequestTargetingParams(SectionType.INTERSTITIAL_SPOTLIGHT, "default/", -1,
            false, 0, false, null, false, null, null, false, null, null, false, null, 32728, null));

    public static final List<AdRequestTargetingParams> autoAdvanceConfigs = CollectionUtils.Lists.of(new AdRequestTargetingParams(SectionType.AUTO_ADVANCE, "default/", -1,
            false, 0, false, null, false, null, null, false, null, null, false, null, 32728, null));

    static {
        new AdRequestTargetingParams(SectionType.EMBEDDED_WEBVIEW, "ewa-publisherName", -1, false, 0, false, null, false,
                null, null, false, null, null, false, AdditionalFormatType.MEDIUM_RECTANGLE, 16344, null);
    }

    public static final List<AdRequestTargetingParams> cognacConfigs = CollectionUtils.Lists.of(new AdRequestTargetingParams(SectionType.COGNAC, "default/", -1,
            false, 0, false, null, false, null, null, false, null, null, false, null, 32760, null));

    /**
     * Returns the stored list itself, not a copy.
     */
    public static final List<AdRequestTargetingParams> getContentInterstitialConfigs() {
        return contentInterstitialConfigs;
    }

    public static final List<AdRequestTargetingParams> getAutoAdvanceConfigs() {
        return autoAdvanceConfigs;
    }
}

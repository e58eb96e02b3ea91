/*
 * Converts ad-related enum values and nullable boxed values into the integer codes and wrapper
 * objects that message types carry. Most *ToInt methods switch on one enum type and return a fixed
 * code, with 0 for values they do not list. The wrap* methods turn a null input into a null
 * wrapper and otherwise copy the value into a new wrapper. toMetrics and toAdData build a message
 * from a config or view-context object field by field through those helpers, so a missing source
 * value leaves the matching message field unset. The mapper keeps no per-call state, so its
 * methods can be called in any order.
 */
package app.ads2;

import com.snap.renbezo.internal.h9_2;
import com.snap.renbezo.internal.o4_2;

import kotlin.NoWhenBranchMatchedException;

/**
 * Stateless mapper: the only field is the static INSTANCE, so results depend only on the
 * arguments.
 */
public final class AdEnumMapper {
    /**
     * Shared instance that toAdData calls its helpers through; since no method touches instance
     * state, this gives the same results as calling them on this.
     */
    public static final AdEnumMapper INSTANCE = new AdEnumMapper();

    /**
     * The codes do not follow the order of the cases: MID_ROLL gives 2, POST_ROLL gives 1 and
     * PRE_ROLL gives 3. A null argument throws NullPointerException, because a Java switch on an
     * enum dereferences it, so callers check for null first as toAdData does.
     */
    public final int rollTypeToInt(com.snap.renbezo.internal.g_2 rollType) {
        switch (rollType) {
            case MID_ROLL:
                return 2;
            case POST_ROLL:
                return 1;
            case PRE_ROLL:
                return 3;
            default:
                // Any g_2 constant not listed above falls back to 0, so 0 covers both unlisted and
                // new values.
                return 0;
        }
    }

    /**
     * Only TRANSLUCENT maps to 1; every other non-null value maps to 0. Null is not handled and
     * throws NullPointerException.
     */
    public final int translucencyToInt(com.snap.renbezo.internal.n_2 translucency) {
        switch (translucency) {
            case TRANSLUCENT:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Unlike most mappers here, this one accepts null, and null and UNKNOWN both give 0. An
     * unlisted constant makes it throw instead of returning a default.
     */
    public final int ownerTypeToInt(com.snap.renbezo.internal.o_2 ownerType) {
        // The null check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (ownerType == null) {
            return 0;
        }
        switch (ownerType) {
            case MY:
                return 1;
            case OUR:
                return 2;
            case USER:
                return 3;
            case BRAND:
                return 4;
            case AD:
                return 5;
            case DYNAMIC:
                return 6;
            case GROUP:
                return 7;
            case PROMOTED_STORY:
                return 8;
            case LIVE_STREAMING:
                return 9;
            case PUBLISHER:
                return 10;
            case SHOW:
                return 11;
            case IMPALA:
                return 12;
            case THIRD_PARTY_APP:
                return 13;
            case MIXED:
                return 14;
            case COMMUNITY:
                return 15;
            case UNKNOWN:
                return 0;
            default:
                // Reached only for an o_2 constant with no case above; it throws Kotlin's
                // NoWhenBranchMatchedException, so a new o_2 constant needs its own case here or
                // calls with it fail.
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The codes have gaps: there is no case returning 3 to 6, 8, 12, 28 or 29. For example FEED
     * gives 7 and SF_SPOTLIGHT gives 30. A null surface throws NullPointerException.
     */
    public final int surfaceToInt(com.snap.renbezo.internal.v_2 surface) {
        switch (surface) {
            case DISCOVER:
                return 1;
            case LIVE_STORIES:
                return 2;
            case FEED:
                return 7;
            case PROMOTED_STORIES:
                return 9;
            case DISCOVER_FEED_FRIENDS:
                return 10;
            case COGNAC:
                return 11;
            case DF_CATEGORICAL:
                return 13;
            case DF_FOR_YOU:
                return 14;
            case DF_SUBSCRIPTIONS:
                return 15;
            case PREMIUM_FEED:
                return 16;
            case PF_CONTINUE_WATCHING:
                return 17;
            case PF_HAPPENING_NOW:
                return 18;
            case PF_HERO_TILE:
                return 19;
            case PF_MORE_SHOWS:
                return 20;
            case PF_SUBSCRIPTIONS:
                return 21;
            case PROFILE_PUBLISHER_EDITIONS:
                return 22;
            case PROFILE_SHOW_SEASON:
                return 23;
            case PROFILE_UP_NEXT:
                return 24;
            case SEARCH_DISCOVER:
                return 25;
            case SEARCH_DISCOVER_ARCHIVED:
                return 26;
            case SEARCH_SF:
                return 27;
            case SF_SPOTLIGHT:
                return 30;
            case CHAT:
                return 31;
            case MINI_PROFILE:
                return 32;
            // An unlisted v_2 constant is encoded as 0 rather than raising an error.
            default:
                return 0;
        }
    }

    /**
     * Null and any value other than STORY or GAME give 0; for example GAME gives 2.
     */
    public final int contentTypeToInt(com.snap.renbezo.internal.k1_2 contentType) {
        if (contentType == null) {
            return 0;
        }
        switch (contentType) {
            case STORY:
                return 1;
            case GAME:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * An identity comparison, so null and every constant other than STORY give 0; no switch is
     * used, so null never throws here.
     */
    public final int isStoryToInt(com.snap.renbezo.internal.t1 storyType) {
        return storyType == com.snap.renbezo.internal.t1.STORY ? 1 : 0;
    }

    /**
     * Maps each listed reason to a code from 1 to 19 in the order of its cases, for example
     * OFFENSIVE_SEXUAL gives 3 and RELEVANT_OTHER gives 19. Unlisted values give 0, and null
     * throws NullPointerException.
     */
    public final int rejectReasonToInt(o4_2 rejectReason) {
        switch (rejectReason) {
            case FREQUENCY_CAP_TOO_HIGH:
                return 1;
            case FREQUENCY_AD_LOAD:
                return 2;
            case OFFENSIVE_SEXUAL:
                return 3;
            case OFFENSIVE_VIOLENT:
                return 4;
            case OFFENSIVE_SPEECH:
                return 5;
            case OFFENSIVE_COPYRIGHT:
                return 6;
            case OFFENSIVE_OTHER:
                return 7;
            case IRRELEVANT_DEMO:
                return 8;
            case IRRELEVANT_CONTEXT:
                return 9;
            case IRRELEVANT_ANNOYING:
                return 10;
            case IRRELEVANT_PRODUCT:
                return 11;
            case IRRELEVANT_OTHER:
                return 12;
            case FRAUD_SCAM:
                return 13;
            case IP_COPYRIGHT:
                return 14;
            case IP_TRADEMARK:
                return 15;
            case IP_PUBLICITY:
                return 16;
            case RELEVANT_FTW:
                return 17;
            case RELEVANT_PRODUCT:
                return 18;
            case RELEVANT_OTHER:
                return 19;
            default:
                return 0;
        }
    }

    /**
     * IMAGE, VIDEO and HTML give 1, 2 and 3, and anything else gives 0. NONE still gets the
     * nonzero code 1 in visibilityToInt below, so 0 there means unlisted, not "not visible".
     */
    public final int creativeTypeToInt(com.snap.renbezo.internal.p5_2 creativeType) {
        switch (creativeType) {
            case IMAGE:
                return 1;
            case VIDEO:
                return 2;
            case HTML:
                return 3;
            default:
                return 0;
        }
    }

    public final int visibilityToInt(h9_2 visibility) {
        switch (visibility) {
            case NONE:
                return 1;
            case PARTIAL:
                return 2;
            case FULL:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * As in rollTypeToInt, the order is not sequential: TAP gives 2, SWIPE_UP gives 1 and
     * SWIPE_LEFT gives 3.
     */
    public final int gestureToInt(com.snap.renbezo.internal.ta_2 gesture) {
        switch (gesture) {
            case TAP:
                return 2;
            case SWIPE_UP:
                return 1;
            case SWIPE_LEFT:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Codes 1 to 17 follow the order of the cases. A qe constant that shares a name with one in
     * ta_2, such as SWIPE_UP, gets a different code here (7 instead of 1).
     */
    public final int actionTypeToInt(com.snap.renbezo.internal.qe actionType) {
        switch (actionType) {
            case AUTO_ADVANCE:
                return 1;
            case TAP_LEFT:
                return 2;
            case TAP_RIGHT:
                return 3;
            case SWIPE_LEFT:
                return 4;
            case SWIPE_RIGHT:
                return 5;
            case SWIPE_DOWN:
                return 6;
            case SWIPE_UP:
                return 7;
            case BACKGROUND:
                return 8;
            case BACK_PRESSED:
                return 9;
            case LONG_PRESSED:
                return 10;
            case OTHER:
                return 11;
            case TAP_SEARCH:
                return 12;
            case TAP_USER_PROFILE:
                return 13;
            case TAP_BRAND_PROFILE:
                return 14;
            case TAP_TRENDING:
                return 15;
            case TAP_SHARE:
                return 16;
            case TAP_HOME:
                return 17;
            default:
                return 0;
        }
    }

    /**
     * The wrap* methods share one rule: null in gives null out, so a message field stays null
     * rather than holding a default wrapper.
     */
    public final BooleanWrapper wrapBoolean(Boolean bool) {
        if (bool == null) {
            return null;
        }
        BooleanWrapper wrapper = new BooleanWrapper();
        wrapper.setValue(bool);
        return wrapper;
    }

    public final IntWrapper wrapInteger(Integer num) {
        if (num == null) {
            return null;
        }
        IntWrapper wrapper = new IntWrapper();
        wrapper.setValue(num);
        return wrapper;
    }

    public final LongWrapper wrapLong(Long l) {
        if (l == null) {
            return null;
        }
        LongWrapper wrapper = new LongWrapper();
        wrapper.setValue(l);
        return wrapper;
    }

    public final FloatWrapper wrapFloat(Float f) {
        if (f == null) {
            return null;
        }
        FloatWrapper wrapper = new FloatWrapper();
        wrapper.setValue(f);
        return wrapper;
    }

    /**
     * A null config still returns a new, non-null message whose fields are not assigned here. Each
     * getter that returns null leaves its field null, because the wrap helpers pass null through.
     */
    public final AdInsertionConfigMessage toMetrics(AdInsertionConfig config) {
        AdInsertionConfigMessage message = new AdInsertionConfigMessage();
        if (config != null) {
            message.minSnapFromStart = wrapInteger(config.getMinSnapFromStart());
            message.minTimeFromStartSeconds = wrapFloat(config.getMinTimeFromStartSeconds());
            message.minStoriesFromStart = wrapInteger(config.getMinStoriesFromStart());
            message.minStoriesBeforeEnd = wrapInteger(config.getMinStoriesBeforeEnd());
            message.minStoriesBetweenAds = wrapInteger(config.getMinStoriesBetweenAds());
            message.minSnapsBetweenAds = wrapInteger(config.getMinSnapsBetweenAds());
            message.minTimeBetweenAdsSeconds = wrapFloat(config.getMinTimeBetweenAdsSeconds());
            message.minSnapsBeforeEnd = wrapInteger(config.getMinSnapsBeforeEnd());
            message.minTimeBeforeEndSeconds = wrapFloat(config.getMinTimeBeforeEndSeconds());
            message.minInsertionThresholdSeconds = wrapFloat(config.getMinInsertionThresholdSeconds());
            message.globalMinSnapsBetweenAds = wrapInteger(config.getGlobalMinSnapsBetweenAds());
            message.globalMinTimeBetweenAdsSeconds = wrapFloat(config.getGlobalMinTimeBetweenAdsSeconds());
            message.maxSnapsNum = wrapInteger(config.getMaxSnapsNum());
        }
        return message;
    }

    /**
     * Used in toAdData both after explicit null checks and without them; the two forms give the
     * same result, because null maps to null here.
     */
    public final StringWrapper wrapString(String str) {
        if (str == null) {
            return null;
        }
        StringWrapper wrapper = new StringWrapper();
        wrapper.setValue(str);
        return wrapper;
    }

    /**
     * viewContext must be non-null, because its getters are called without a check. Enum-valued
     * sources that go through a switch-based mapper are null-checked first, except the two passed
     * to translucencyToInt and gestureToInt further down.
     */
    public final ViewContextMessage toAdData(ViewContext viewContext) {
        ViewContextMessage message = new ViewContextMessage();
        // The exit event is encoded with actionTypeToInt and stored through setKind, so the kind
        // field carries a qe code.
        if (viewContext.getExitEvent() != null) {
            message.setKind(INSTANCE.actionTypeToInt(viewContext.getExitEvent()));
        }
        if (viewContext.getViewSource() != null) {
            message.setCategory(INSTANCE.surfaceToInt(viewContext.getViewSource()));
        }
        // Number sources are narrowed with intValue() or floatValue() before wrapping, so the
        // message carries int or float wrappers whatever Number type the getter returns.
        Number storiesLeft = viewContext.getStoriesLeft();
        if (storiesLeft != null) {
            message.when = INSTANCE.wrapInteger(storiesLeft.intValue());
        }
        // The rendered and intended positions both use the roll-type codes; for example, a
        // PRE_ROLL rendered position sets mode to 3.
        com.snap.renbezo.internal.g_2 renderedPosition = viewContext.getRenderedPosition();
        if (renderedPosition != null) {
            message.setMode(INSTANCE.rollTypeToInt(renderedPosition));
        }
        com.snap.renbezo.internal.g_2 intendedPosition = viewContext.getIntendedPosition();
        if (intendedPosition != null) {
            message.setLevel(INSTANCE.rollTypeToInt(intendedPosition));
        }
        Number adIndexPos = viewContext.getAdIndexPos();
        if (adIndexPos != null) {
            message.priority = INSTANCE.wrapInteger(adIndexPos.intValue());
        }
        Number snapIndex = viewContext.getSnapIndex();
        if (snapIndex != null) {
            message.snapIndex = INSTANCE.wrapInteger(snapIndex.intValue());
        }
        Number snapCount = viewContext.getSnapCount();
        if (snapCount != null) {
            message.snapCount = INSTANCE.wrapInteger(snapCount.intValue());
        }
        String editionId = viewContext.getEditionId();
        if (editionId != null) {
            message.editionId = INSTANCE.wrapString(editionId);
        }
        String publisherId = viewContext.getPublisherId();
        if (publisherId != null) {
            message.publisherId = INSTANCE.wrapString(publisherId);
        }
        String profileId = viewContext.getProfileId();
        if (profileId != null) {
            message.profileId = INSTANCE.wrapString(profileId);
        }
        String posterId = viewContext.getPosterId();
        if (posterId != null) {
            message.posterId = INSTANCE.wrapString(posterId);
        }
        Number audioPlaybackVolume = viewContext.getAudioPlaybackVolume();
        if (audioPlaybackVolume != null) {
            message.audioPlaybackVolume = INSTANCE.wrapFloat(audioPlaybackVolume.floatValue());
        }
        Number autoAdvanceIndex = viewContext.getAutoAdvanceIndex();
        if (autoAdvanceIndex != null) {
            message.autoAdvanceIndex = INSTANCE.wrapInteger(autoAdvanceIndex.intValue());
        }
        Number autoAdvanceCount = viewContext.getAutoAdvanceCount();
        if (autoAdvanceCount != null) {
            message.autoAdvanceCount = INSTANCE.wrapInteger(autoAdvanceCount.intValue());
        }
        Boolean isArchivedEdition = viewContext.isArchivedEdition();
        if (isArchivedEdition != null) {
            message.isArchivedEdition = INSTANCE.wrapBoolean(isArchivedEdition.booleanValue());
        }
        Boolean useTrackAndGet = viewContext.getUseTrackAndGet();
        if (useTrackAndGet != null) {
            message.useTrackAndGet = INSTANCE.wrapBoolean(useTrackAndGet.booleanValue());
        }
        // Stored as 1 when enabled and 0 otherwise, with no null branch, unlike the Boolean fields
        // above that are wrapped.
        message.setVerticalNavigationEnabled(viewContext.getVerticalNavigationEnabled() ? 1 : 0);
        // These two calls have no null guard, so the getters must return non-null values, or the
        // switch inside the mapper throws NullPointerException.
        message.setOperaActionBarType(INSTANCE.translucencyToInt(viewContext.getOperaActionBarType()));
        message.setAttachmentTriggerType(INSTANCE.gestureToInt(viewContext.getAttachmentTriggerType()));
        String linkedAssetId = viewContext.getLinkedAssetId();
        if (linkedAssetId != null) {
            message.organicContextAssetId = INSTANCE.wrapString(linkedAssetId);
        }
        Number adsPerPodOriginal = viewContext.getAdsPerPodOriginal();
        if (adsPerPodOriginal != null) {
            message.adsPerPodOriginal = INSTANCE.wrapInteger(adsPerPodOriginal.intValue());
        }
        Number podIndexPos = viewContext.getPodIndexPos();
        if (podIndexPos != null) {
            // The source values are written to message fields whose names differ from them:
            // podIndexPos goes to adsResponseCookies, and the next steps do the same with
            // placementInPod, adsPerPod and isOptionalAdSlot. Changes must follow these
            // assignments, not the names.
            message.adsResponseCookies = INSTANCE.wrapInteger(podIndexPos.intValue());
        }
        Number placementInPod = viewContext.getPlacementInPod();
        if (placementInPod != null) {
            message.parentAdId = INSTANCE.wrapInteger(placementInPod.intValue());
        }
        Number adsPerPod = viewContext.getAdsPerPod();
        if (adsPerPod != null) {
            message.baseAdSchema = INSTANCE.wrapInteger(adsPerPod.intValue());
        }
        Boolean isOptionalAdSlot = viewContext.getIsOptionalAdSlot();
        if (isOptionalAdSlot != null) {
            message.isAdPlayingFastForward = INSTANCE.wrapBoolean(isOptionalAdSlot.booleanValue());
        }
        // Always sets a value: ownerTypeToInt turns a null preceding story type into 0 instead of
        // throwing.
        message.setPrecedingStoryType(INSTANCE.ownerTypeToInt(viewContext.getPrecedingStoryType()));
        Boolean isWithinPayToPromoteContent = viewContext.isWithinPayToPromoteContent();
        if (isWithinPayToPromoteContent != null) {
            message.headerFieldSchema = INSTANCE.wrapBoolean(isWithinPayToPromoteContent.booleanValue());
        }
        // No null checks are needed from here on, because wrapString, wrapBoolean,
        // contentTypeToInt and isStoryToInt all map null to null or to 0.
        message.selectedMedia = INSTANCE.wrapString(viewContext.getOrganicAssetId());
        message.setOrganicAssetType(INSTANCE.contentTypeToInt(viewContext.getOrganicAssetType()));
        // The organic context asset id is written to formName here, while linkedAssetId was
        // written to organicContextAssetId above.
        message.formName = INSTANCE.wrapString(viewContext.getOrganicContextAssetId());
        message.setOrganicContextAssetType(INSTANCE.isStoryToInt(viewContext.getOrganicContextAssetType()));
        message.toState = INSTANCE.wrapString(viewContext.getParentAdId());
        message.organicContextProfileId = INSTANCE.wrapString(viewContext.getOrganicContextProfileId());
        message.headerLsid = INSTANCE.wrapString(viewContext.getGameBuildId());
        // A null subscription flag leaves aldActive null, through wrapBoolean's null rule.
        message.aldActive = INSTANCE.wrapBoolean(viewContext.isSubscribedToContent());
        return message;
    }
}

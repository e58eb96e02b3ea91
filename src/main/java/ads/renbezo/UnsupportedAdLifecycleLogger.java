/*
 * Implements AdLifecycleLogger with methods that always throw OperationNotImplementedException.
 */
package ads.renbezo;

import errors.OperationNotImplementedException;

import app.ads2.AdLifecycleLogger;
import app.ads2.AdResponsePayload;

public final class UnsupportedAdLifecycleLogger implements AdLifecycleLogger
{
    @Override
    public void logAdLifecycleAdCacheEvent(AdResponsePayload adPayload, Long stageStart, String stageName, Long stageDuration) {
        // Both methods throw before reading any argument, so a caller that sends cache or track
        // events here fails at the call.
        throw new OperationNotImplementedException("An operation is not implemented: logAdLifecycleAdCacheEvent not implemented");
    }

    @Override
    public void logAdLifecycleAdTrackEvent(AdResponsePayload adPayload, Long adFormatId, Long adType, Boolean sdkHasHclim, Boolean sdkHasDeviceInfo, Long sdkVersion, String adId, String source) {
        // Any caller needs to catch this exception or route track events to another logger.
        throw new OperationNotImplementedException("An operation is not implemented: logAdLifecycleAdTrackEvent not implemented");
    }

}

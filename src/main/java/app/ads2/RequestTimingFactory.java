/*
 * Builds a RequestRecord for an ad request and its response, and stamps the creation time and the
 * cache expiry times from one clock reading. createRecord asks retryPolicy for a main TTL, based
 * on the response's cacheability, the request's context flags and the server-configured TTL. It
 * asks for a backup TTL only when the ad type supports a backup cache. resolveName supplies the
 * record's name.
 */
package app.ads2;

public final class RequestTimingFactory {
    public final RetryPolicy2 retryPolicy;
    public final Clock clock;
    public final IdSource idSource;

    public RequestTimingFactory(RetryPolicy2 retryPolicy, Clock clock, IdSource idSource) {
        this.retryPolicy = retryPolicy;
        this.clock = clock;
        this.idSource = idSource;
    }

    /**
     * Bit 4 of mask set means num was left out, and null is used in its place; otherwise num is
     * passed through.
     */
    public static RequestRecord createRecord$default(RequestTimingFactory requestTimingFactory,
                                                     AdRequest2 adRequest2, AdResponsePayload adResponsePayload, Integer num, int mask, Object obj) {
        return requestTimingFactory.createRecord(adRequest2, adResponsePayload,
            (mask & 4) != 0 ? null : num);
    }

    /**
     * Uses the response's serve item id when it has one. Otherwise it takes a new id from
     * idSource, so a response without an id gets a different name on each call.
     */
    public final String resolveName(AdResponsePayload adResponsePayload) {
        String serveItemId = adResponsePayload.getServeItemId();
        return serveItemId == null ? this.idSource.generate().toString() : serveItemId;
    }

    public final RequestRecord createRecord(AdRequest2 adRequest2,
                                            AdResponsePayload adResponsePayload, Integer num) {
        // One clock reading serves as the creation time and as the base of both expiries. For
        // example, read at 1,000 with a TTL of 300, the record expires at 1,300.
        long currentTimeMillis = this.clock.currentTimeMillis();
        boolean cacheable = adResponsePayload.getAdResponse().isCacheable();
        boolean isEmbeddedWebview = AdContextUtils.isEmbeddedWebview(adRequest2);
        boolean isTargetAdUnit = AdContextUtils.isTargetAdUnit(adRequest2);
        boolean restricted = adRequest2.getAdRequestTargetingParams().isRestricted();
        long serverConfiguredCacheTtlSec = adResponsePayload.getServerConfiguredCacheTtlSec();
        long ttl = RetryPolicy2.computeTtl$default(this.retryPolicy, cacheable, isTargetAdUnit, isEmbeddedWebview, restricted, false,
            serverConfiguredCacheTtlSec, 0, 80, null);
        // Stays 0 when the ad type does not support a backup cache.
        long backupExpiry = 0;
        if (this.retryPolicy.supportsBackupCache(adResponsePayload.getAdResponse().getAdType())) {
            backupExpiry = currentTimeMillis + RetryPolicy2.computeTtl$default(this.retryPolicy, false, false, false, false,
                true, 0, adResponsePayload.getServerConfiguredBackupCacheTtlSec(), 47, null);
        }
        return new RequestRecord(Headers.create(adRequest2, num), resolveName(adResponsePayload),
            adResponsePayload, currentTimeMillis, currentTimeMillis + ttl, true,
            adRequest2.isShadowRequest(), adRequest2.getAdRequestTargetingParams().isRestricted(), backupExpiry);
    }
}

/*
 * Declares one call that takes an ad request with its targeting, ad data and ranking inputs and
 * emits resolved responses.
 */
package app.ads2;

import com.snap.renbezo.internal.l5_2;
import com.snap.renbezo.internal.w_2;

import java.util.List;

public interface AdRequestFactory {
    Observable<ResolvedAdResponse> requestAd(String requestId, AdRequest2 adRequest, List<AdRequestTargetingParams> targetingParams, List<byte[]> adData, AdRankingContext adRankingContext, AbstractTask task, String requestTag, l5_2 requestType, w_2 adProduct);
}

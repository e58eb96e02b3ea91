package app.ads2;

import com.snap.renbezo.internal.l5_2;
import com.snap.renbezo.internal.w_2;

import java.util.List;

/**
 * Requests an ad; the resolved response arrives through the returned Observable.
 */
public interface AdRequestFactory {
    Observable<ResolvedAdResponse> requestAd(String str, AdRequest2 adRequest2, List<AdRequestTargetingParams> list, List<byte[]> list2, AdRankingContext adRankingContext, AbstractTask abstractTask, String str2, l5_2 settings, w_2 context);
}

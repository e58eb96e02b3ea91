package app.ads2;

public interface AdFetcher {
    public abstract class IssueRequestDefaults {
        /**
         * Default-argument bridge: bit 2 in defaultsMask means i was omitted and 2 is used. A
         * non-null obj always throws.
         */
        public static Observable2 issueRequest$default(AdFetcher adFetcher, TrackRequest trackRequest, int i, int defaultsMask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: issueRequest");
            }
            return adFetcher.issueRequest(trackRequest, (defaultsMask & 2) != 0 ? 2 : i);
        }
    }

    Observable2<AdsResponse> issueRequest(TrackRequest trackRequest, int i);
}

// Stand-in for the Google Mobile Ads RequestConfiguration: settings that apply to every request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the child-directed tag and test device ids; the real class also carries a maximum ad
 * content rating and an under-age-of-consent tag.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final int mTagForChildDirectedTreatment;
    private final List<String> mTestDeviceIds;

    private RequestConfiguration(int tagForChildDirectedTreatment, List<String> testDeviceIds) {
        mTagForChildDirectedTreatment = tagForChildDirectedTreatment;
        mTestDeviceIds = testDeviceIds;
    }

    /** A copy: changing it does not change the configuration. */
    public List<String> getTestDeviceIds() {
        return new ArrayList<>(mTestDeviceIds);
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(mTagForChildDirectedTreatment).setTestDeviceIds(mTestDeviceIds);
    }

    public static class Builder {
        private int mTagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        private final List<String> mTestDeviceIds = new ArrayList<>();

        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            // Stores any int; the real builder ignores values other than the three TAG_ constants
            // and logs a warning.
            mTagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds.clear();
            if (testDeviceIds != null) {
                mTestDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTagForChildDirectedTreatment, new ArrayList<>(mTestDeviceIds));
        }
    }
}

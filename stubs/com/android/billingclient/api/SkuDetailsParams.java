/*
 * Stand-in for the Play Billing Library's SkuDetailsParams (com.android.billingclient.api), which
 * no registry here serves: the product ids of a details query (the stand-in has one product type).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> mSkusList;
    private SkuDetailsParams(List<String> skusList) {
        mSkusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public static final class Builder {

        private List<String> mSkusList;

        private Builder() {
        }

        /**
         * The list is copied, so later changes to the caller's list do not reach the query.
         */
        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkusList);
        }
    }
}

// Stand-in for the Google Mobile Ads AdRequest: the stand-in needs no targeting, so it is empty.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

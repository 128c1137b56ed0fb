// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: see README.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code an ad request gets when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: see README.
// There is no ad network behind it: every load fails with no fill, told on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        RewardedVideoAdListener target = listener;
        if (target != null) {
            // Never loads an ad, unlike the real one.
            new Handler(Looper.getMainLooper()).post(() -> target.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

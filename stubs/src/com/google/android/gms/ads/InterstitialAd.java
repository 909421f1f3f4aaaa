// Stand-in for Google Mobile Ads' InterstitialAd: a load always succeeds, and showing the ad only
// counts and logs it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    public static int timesShown = 0;

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loads at once; real loading is asynchronous.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        timesShown++;
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}

// Stand-in for Google Mobile Ads' AdView: an empty banner-sized view; loading an ad only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner " + adUnitId);
    }
}

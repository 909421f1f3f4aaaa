// Stand-in for Google Mobile Ads' MobileAds: there is no ad service here, so starting it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized");
    }
}

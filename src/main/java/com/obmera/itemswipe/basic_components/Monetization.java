/*
 * Shows interstitial ads to users without pro. init loads the first ad, and showInterstitialAd
 * shows one only once the viewed-item counter reaches ITEMS_BETWEEN_INTERSTITIALS and an ad has
 * loaded. All state is static, so one ad and one counter serve the whole process.
 */
package com.obmera.itemswipe.basic_components;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.obmera.itemswipe.Init;

/**
 * Ads for users without pro: an interstitial every so many viewed items.
 */
public class Monetization {

    // An interstitial is shown once this many items have been viewed since the last one.
    public static final int ITEMS_BETWEEN_INTERSTITIALS = 10;

    /**
     * This class only resets this counter after a shown ad and never raises it; it is public so
     * that other code can.
     */
    public static int mNumberOfViewedItemsForInterstitials = 0;

    private static Monetization instance;
    private static InterstitialAd mInterstitialAd;

    public static Monetization getInstance() {
        if (instance == null) {
            instance = new Monetization();
        }
        return instance;
    }

    /**
     * The key "PURCHASED.<sku>" is the one MyBillingUpdateListener writes, so a recorded purchase
     * turns ads off even when Init.IS_PRO is false.
     */
    private static boolean isPro(Context context) {
        return Init.IS_PRO || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PURCHASED." + Init.SKU_PRO, false);
    }

    public static void init(Context context) {
        // For pro users mInterstitialAd stays null, which showInterstitialAd treats as "no ads".
        if (isPro(context)) {
            return;
        }
        MobileAds.initialize(context);

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Init.AD_INTERSTITIAL_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd(Context context) {
        // With a threshold of 10, a count of 9 returns here and a count of 10 or more goes on.
        if (mInterstitialAd == null || isPro(context) || mNumberOfViewedItemsForInterstitials < ITEMS_BETWEEN_INTERSTITIALS) {
            return;
        }
        // If no ad has loaded yet, the counter is kept, so the next call tries again.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mNumberOfViewedItemsForInterstitials = 0;
            // The next ad starts loading as soon as one is shown, so one is ready for the
            // following round.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}

package com.obmera.itemswipe.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.obmera.itemswipe.Init;

import java.util.List;

/**
 * Records a bought pro version, so the filters show the extra items and the screen is rebuilt on
 * resume.
 */
public class MyBillingUpdateListener implements BillingManager.BillingUpdatesListener {

    @Override
    public void onPurchasesUpdated(Context context, List<Purchase> purchases) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (Purchase purchase : purchases) {
            // Only the pro SKU is recorded; other products in the list are ignored.
            if (purchase.getSku().equals(Init.SKU_PRO)) {
                editor.putBoolean("PURCHASED." + purchase.getSku(), true);
                // A one-shot mark that the class comment ties to rebuilding the screen on resume.
                editor.putBoolean("purchased_now", true);
            }
        }
        // One asynchronous write covers the whole list.
        editor.apply();
    }
}

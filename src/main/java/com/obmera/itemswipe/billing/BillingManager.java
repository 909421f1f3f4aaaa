/*
 * Wraps a Play Billing client that reports back to this object. initiatePurchaseFlow starts a
 * purchase, and when Play Billing later calls onPurchasesUpdated, successful purchases go to the
 * BillingUpdatesListener given at construction, such as MyBillingUpdateListener.
 */
package com.obmera.itemswipe.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Starts in-app purchases through Play Billing and hands finished purchases to its listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        void onPurchasesUpdated(Context context, List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        // Registering this object as the listener is what routes purchase results into
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
    }

    /**
     * The flow needs an Activity; any other context falls back to the one this manager was made for.
     */
    public void initiatePurchaseFlow(String skuId, List<String> oldSkus, String billingType, Context context) {
        // For example, an application context passed in here is replaced by the activity given to
        // the constructor.
        Activity activity = context instanceof Activity ? (Activity) context : mActivity;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        mBillingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Results are forwarded only on OK with a non-null list. The listener always gets the
        // construction activity as its context, whichever context started the flow.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mListener.onPurchasesUpdated(mActivity, purchases);
        } else {
            // A cancelled or failed purchase only leaves this log line, so nothing is recorded.
            Log.v("BillingManager", "No purchase, response " + responseCode);
        }
    }
}

// Stand-in for Play Billing's BillingClient. There is no store here: every purchase flow ends
// unpaid, reported to the listener as cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "purchase flow for " + params.getSku() + " (" + params.getSkuType() + "): unpaid");
        // Cancellation is reported synchronously with no store screen and no startConnection
        // needed, and OK is still returned.
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }
}

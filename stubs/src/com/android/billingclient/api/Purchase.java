// Stand-in for Play Billing's Purchase: the product that was bought.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

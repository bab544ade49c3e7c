// Stand-in for the Play Billing library 3.x (not served here): an owned item. The stand-in only
// makes one for an item a test recorded with BillingClient.recordOwnedForTest: purchased and
// acknowledged, with an empty developer payload.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return true;
    }

    /**
     * The token is built from the sku, so it is the same on every call; library tokens come from
     * Google Play.
     */
    public String getPurchaseToken() {
        return "test-token-" + sku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseToken\":" + JSONObject.quote(getPurchaseToken())
                + ",\"acknowledged\":true,\"developerPayload\":\"\"}";
    }
}

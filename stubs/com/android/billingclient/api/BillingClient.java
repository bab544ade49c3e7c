// Stand-in for the Play Billing library 3.x (not served here): a client that answers "unpaid".
// It connects, describes the items asked for, owns nothing, and every purchase flow ends as
// cancelled. Only a test may record an owned item, with recordOwnedForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Readiness is only a flag that startConnection sets and endConnection clears; no Play service is
 * bound, so onBillingServiceDisconnected is never called here.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, whereas the library's build throws when pending purchases were not
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Items a test has recorded as owned. Nothing else writes here. */
    private static final Set<String> ownedForTest = new LinkedHashSet<>();

    /** For tests only: queryPurchases then reports this sku as purchased and acknowledged. */
    public static synchronized void recordOwnedForTest(String sku) {
        ownedForTest.add(sku);
    }

    /** For tests only: forgets every item recorded with recordOwnedForTest. */
    public static synchronized void clearOwnedForTest() {
        ownedForTest.clear();
    }

    private static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (String sku : ownedForTest) {
            list.add(new Purchase(sku));
        }
        return list;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always OK here, where the library can report failures such as
                // BILLING_UNAVAILABLE.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, ownedPurchases());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code;
        final List<SkuDetails> details;
        if (ready) {
            code = BillingResponseCode.OK;
            details = new ArrayList<>();
            for (String sku : params.getSkus()) {
                // Every sku asked for gets a description with one fixed price, while the library
                // leaves out skus the store does not sell.
                details.add(new SkuDetails(sku, "\u00a5250"));
            }
        } else {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
            details = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(code), details);
            }
        });
    }

    /** The flow "opens" and then ends as if the user backed out: nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int found = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                found = BillingResponseCode.OK;
            }
        }
        // Nothing is changed on a match, since each recorded purchase already reports
        // acknowledged; a token matching no recorded item gives ITEM_NOT_OWNED.
        final int code = ready ? found : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(code));
            }
        });
    }
}

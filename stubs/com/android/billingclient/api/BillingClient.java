// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no registry
// here serves. No Play Store: it connects at once, answers unpaid, and knows only the products and
// purchases a test's own call registered through the static *ForTest methods below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    // What a test registered; shared by every client, since the app builds a new client per create().
    private static final List<ProductDetails> testProductDetails = new ArrayList<>();
    private static final List<Purchase> testInAppPurchases = new ArrayList<>();
    private static final List<Purchase> testSubsPurchases = new ArrayList<>();
    private static int testSetupResponseCode = BillingResponseCode.OK;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers at once on the calling thread with OK (or the code a test set). */
    public void startConnection(@NonNull BillingClientStateListener listener) {
        int code;
        synchronized (BillingClient.class) {
            code = testSetupResponseCode;
        }
        ready = code == BillingResponseCode.OK;
        listener.onBillingSetupFinished(new BillingResult(code, ready ? "" : "Billing setup failed"));
    }

    public void endConnection() {
        ready = false;
    }

    @NonNull
    public BillingResult isFeatureSupported(@NonNull String feature) {
        if (!ready) {
            return disconnected();
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Answers on the calling thread with the registered details that match a requested id and type. */
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (ProductDetails details : testProductDetails) {
                    if (details.getProductId().equals(product.getProductId())
                            && details.getProductType().equals(product.getProductType())) {
                        found.add(details);
                    }
                }
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /** Answers on the calling thread with the purchases a test added for the asked product type. */
    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params, @NonNull PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<Purchase> found;
        synchronized (BillingClient.class) {
            found = new ArrayList<>(ProductType.SUBS.equals(params.getProductType()) ? testSubsPurchases : testInAppPurchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected());
    }

    /**
     * The flow "opens" (OK) but no purchase completes: the PurchasesUpdatedListener then hears
     * USER_CANCELED on the main thread.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase in the stand-in"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    // ---- Test hooks: only a test's own call changes what the stand-in answers. ----

    /** For tests: the product details that queryProductDetailsAsync will find from now on. */
    public static synchronized void addProductDetailsForTest(@NonNull ProductDetails details) {
        testProductDetails.add(details);
    }

    /** For tests: a purchase that queryPurchasesAsync will return for the given product type. */
    public static synchronized void addPurchaseForTest(@NonNull String productType, @NonNull Purchase purchase) {
        (ProductType.SUBS.equals(productType) ? testSubsPurchases : testInAppPurchases).add(purchase);
    }

    /** For tests: the response code later startConnection calls report (OK unless a test sets another). */
    public static synchronized void setSetupResponseCodeForTest(int responseCode) {
        testSetupResponseCode = responseCode;
    }

    /** For tests: back to no products, no purchases and a connection that succeeds. */
    public static synchronized void resetForTest() {
        testProductDetails.clear();
        testInAppPurchases.clear();
        testSubsPurchases.clear();
        testSetupResponseCode = BillingResponseCode.OK;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

// Stand-in for Google Play Billing's Purchase: a purchase read from its JSON and signature. The stand-in
// never makes one; a test builds one with the public constructor and hands it to
// BillingClient.addPurchaseForTest. JSON fields read: "productId", "purchaseToken", "acknowledged", and
// "purchaseState" holding a Purchase.PurchaseState value (PURCHASED when absent).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    @NonNull
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    @NonNull
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    // The same purchase met twice (JSON and signature alike) counts once in a set.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode() * 31 + signature.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}

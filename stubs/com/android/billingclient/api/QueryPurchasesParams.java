// Stand-in for Google Play Billing's QueryPurchasesParams: the product type whose purchases are asked for.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        @NonNull
        public QueryPurchasesParams build() {
            // An unset type builds here, unlike the library, whose build() throws
            // IllegalArgumentException.
            return new QueryPurchasesParams(productType);
        }
    }
}

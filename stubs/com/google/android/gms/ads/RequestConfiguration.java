// Stand-in for the Google Mobile Ads SDK's RequestConfiguration: the test device ids.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    /**
     * Never read back; the SDK's getTestDeviceIds getter is absent in this stub.
     */
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        @NonNull
        public Builder setTestDeviceIds(@NonNull List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        @NonNull
        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}

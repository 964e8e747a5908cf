// Stand-in for Google Play Services wallet (Google Pay), which no package registry serves.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}

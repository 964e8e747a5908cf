// Stand-in for Google Play Services wallet (Google Pay), which no package registry serves.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String json = data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}

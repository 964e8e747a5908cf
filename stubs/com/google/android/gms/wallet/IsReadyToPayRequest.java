// Stand-in for Google Play Services wallet (Google Pay), which no package registry serves.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return json;
    }
}

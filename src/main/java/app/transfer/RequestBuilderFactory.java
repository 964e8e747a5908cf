/*
 * Supplier that builds a new OkHttpClient from a default builder on every call.
 */
package app.transfer;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

public final class RequestBuilderFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new OkHttpClient(new OkHttpClient.Builder());
    }
}

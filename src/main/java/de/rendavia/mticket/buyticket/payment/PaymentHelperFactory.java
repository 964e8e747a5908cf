/*
 * Dagger factory that builds a new PaymentFinder from the provided Context on every get call, so
 * no instance is reused.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

public final class PaymentHelperFactory implements dagger.internal.Factory {

    private final javax.inject.Provider contextProvider;

    public PaymentHelperFactory(final javax.inject.Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new PaymentFinder((Context) contextProvider.get());
    }
}

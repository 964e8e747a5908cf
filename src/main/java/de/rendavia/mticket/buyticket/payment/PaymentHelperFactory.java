package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

/**
 * Provider that creates a new PaymentFinder from the supplied context on each get call.
 */
public final class PaymentHelperFactory implements w5.d_2 {

    private final w5.e_2 contextProvider;

    public PaymentHelperFactory(final w5.e_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new PaymentFinder((Context) contextProvider.get());
    }
}

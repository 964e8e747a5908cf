/*
 * Builds a ProceedButtonChangeUseCaseImpl around a PaymentMethodHandler taken from an injected
 * provider. Each get() asks the provider again and constructs a new use case. newInstance builds
 * it directly from a handler that is already available.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler;

import javax.inject.Provider;

public final class ProceedButtonChangeUseCaseImpl_Factory implements Factory<ProceedButtonChangeUseCaseImpl> {
    private final Provider<PaymentMethodHandler> paymentMethodHandlerProvider;

    public ProceedButtonChangeUseCaseImpl_Factory(Provider<PaymentMethodHandler> paymentMethodHandlerProvider) {
        this.paymentMethodHandlerProvider = paymentMethodHandlerProvider;
    }

    @Override // javax.inject.Provider
    public ProceedButtonChangeUseCaseImpl get() {
        // Each call constructs a new use case object; whether the handler is shared depends on the
        // provider's binding.
        return newInstance(this.paymentMethodHandlerProvider.get());
    }

    public static ProceedButtonChangeUseCaseImpl_Factory create(Provider<PaymentMethodHandler> paymentMethodHandlerProvider) {
        return new ProceedButtonChangeUseCaseImpl_Factory(paymentMethodHandlerProvider);
    }

    public static ProceedButtonChangeUseCaseImpl newInstance(PaymentMethodHandler paymentMethodHandler) {
        return new ProceedButtonChangeUseCaseImpl(paymentMethodHandler);
    }
}

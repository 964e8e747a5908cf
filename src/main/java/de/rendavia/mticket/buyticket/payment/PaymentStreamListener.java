/*
 * Stream consumer that passes each loaded image stream to the stored-payment view holder's static
 * image loader, together with the bound payment and holder. The MIME type is ignored.
 */
package de.rendavia.mticket.buyticket.payment;

import java.io.InputStream;

import app.payment.Payment;
import rentero.internal.RenteroLibraryInternal;

public final class PaymentStreamListener implements RenteroLibraryInternal.StreamConsumer {

    public final Payment paymentData;
    public final StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler;

    public PaymentStreamListener(StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler, Payment paymentData) {
        this.paymentData = paymentData;
        this.paymentHandler = paymentHandler;
    }

    @Override
    public final void consume(final InputStream stream, final String mimeType) {
        // The loader takes the payment before the holder, the reverse of this constructor's
        // parameter order.
        StoredPaymentAdapter.StoredPaymentViewHolder.loadPaymentImage(paymentData, paymentHandler, stream);
    }
}

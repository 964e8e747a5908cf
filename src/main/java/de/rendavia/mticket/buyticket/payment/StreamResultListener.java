/*
 * Stream consumer for an available-payment row. It forwards each received stream, with the bound
 * view holder, to the holder's static image loader and discards the MIME type.
 */
package de.rendavia.mticket.buyticket.payment;

import java.io.InputStream;

import rentero.internal.RenteroLibraryInternal;

public final class StreamResultListener implements RenteroLibraryInternal.StreamConsumer {

    public final AvailablePaymentAdapter.AvailablePaymentViewHolder handler;

    public StreamResultListener(AvailablePaymentAdapter.AvailablePaymentViewHolder handler) {
        this.handler = handler;
    }

    @Override
    public final void consume(final InputStream stream, final String mimeType) {
        AvailablePaymentAdapter.AvailablePaymentViewHolder.loadPaymentImage(handler, stream);
    }
}

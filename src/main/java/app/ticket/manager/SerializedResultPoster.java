/*
 * Runnable that serializes a Product with its companion serializer through the shared TicketCaches
 * encoder, and passes the resulting string to a Flutter result; a null Product sends null.
 */
package app.ticket.manager;

import io.flutter.plugin.common.MethodChannel;
import ticketing.Product;
import ticketing.TicketCaches;

public final class SerializedResultPoster implements Runnable {
    public final MethodChannel.Result callback;
    public final Product payload;

    public SerializedResultPoster(MethodChannel.Result flutterResult, Product product) {
        this.callback = flutterResult;
        this.payload = product;
    }

    @Override
    public final void run() {
        Product product = this.payload;
        // Encoding runs only at run time, so any serialization exception leaves run before success
        // is called.
        String json = product != null ? TicketCaches.getSecondary().encodeToString(Product.Companion.serializer(), product) : null;
        MethodChannel.Result flutterResult = this.callback;

        flutterResult.success(json);
    }
}

package app.ticket.manager;

import channel.MethodChannel;
import ticketing.Product;
import ticketing.TicketCaches;

/**
 * Replies with the product encoded by the secondary TicketCaches format using the Product
 * serializer, or with null when the product is null.
 */
public final class SerializedResultPoster implements Runnable {
    public final MethodChannel.FlutterResult callback;
    public final Product payload;

    public SerializedResultPoster(MethodChannel.FlutterResult flutterResult, Product product) {
        this.callback = flutterResult;
        this.payload = product;
    }

    @Override
    public final void run() {
        Product product = this.payload;
        String json = product != null ? TicketCaches.getSecondary().encodeToString(Product.Companion.serializer(), product) : null;
        MethodChannel.FlutterResult flutterResult = this.callback;

        flutterResult.reply(json);
    }
}

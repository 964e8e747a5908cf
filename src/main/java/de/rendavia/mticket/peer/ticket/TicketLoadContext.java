/*
 * Holder that bundles the context, product repository, product list and products mapper for a
 * ticket load. Its fields are package-visible and final, and products is kept as Object, so
 * readers must cast it back to a List.
 */
package de.rendavia.mticket.peer.ticket;

import android.content.Context;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;

import java.util.List;

public final class TicketLoadContext {
    final Context context;
    final ProductRepositoryWrapperImpl productRepository;
    final Object products;
    final TicketProductsMapper ticketStore;

    TicketLoadContext(ProductRepositoryWrapperImpl productRepository, Context context, TicketProductsMapper ticketStore, List products) {
        this.productRepository = productRepository;
        this.context = context;
        this.ticketStore = ticketStore;
        this.products = products;
    }
}

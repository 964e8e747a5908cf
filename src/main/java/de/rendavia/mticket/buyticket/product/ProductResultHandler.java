/*
 * Callback that casts a received message to the factory's request message type and forwards it to
 * the fragment's static buy-result handler. The stored buy request body and cart price go along
 * with it, and whatever that handler returns is passed back.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;

public final class ProductResultHandler implements Rb.l_2 {

    public final ProductFragment productFragment;
    public final BuyRequestBody cartProvider;
    public final CartPriceResponse cartPrice;

    public ProductResultHandler(ProductFragment productFragment, BuyRequestBody cartProvider,
            CartPriceResponse cartPrice) {
        this.productFragment = productFragment;
        this.cartProvider = cartProvider;
        this.cartPrice = cartPrice;
    }

    @Override
    public final Object invoke(final Object message) {
        // A message of any other type fails here with a ClassCastException.
        return ProductFragment
                .handleBuyRequestResult(productFragment, cartProvider, cartPrice,
                        (ProductFragmentFactoryImpl.RequestMessageCastItem) message);
    }
}

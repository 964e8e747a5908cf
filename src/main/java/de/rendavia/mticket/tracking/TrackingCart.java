/*
 * Builds a tracking summary of a purchase request: total price as text, currency, voucher flag,
 * payment method and the products converted to tracking products. Carts are made only through
 * getTrackingCartFromCart, which hands the finished cart to a callback once the product conversion
 * reports back.
 */
package de.rendavia.mticket.tracking;

import android.content.Context;

import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.cartprice.CartProduct;

import java.util.List;

public class TrackingCart {

    private String price;
    private String currency;
    private boolean contains_voucher;
    private String payment_method;
    private List<TrackingProduct> items;

    private TrackingCart(String price, String currency, boolean contains_voucher, String payment_method, List<TrackingProduct> items) {
        this.price = price;
        this.currency = currency;
        this.contains_voucher = contains_voucher;
        this.payment_method = payment_method;
        this.items = items;
    }

    public static void getTrackingCartFromCart(BuyRequestBody buyRequestBody, Context context, TrackingCartLoadedCallback trackingCartLoadedCallback) {
        // Currency comes from the first product only, falling back to "EUR" when the list is
        // empty; the price stays null when the request has no total.
        String currency = "EUR";
        List<CartProduct> productList = buyRequestBody.getProductList();
        if (!productList.isEmpty()) {
            currency = productList.get(0).getCurrency();
        }
        String price = null;
        if (buyRequestBody.getTotalPrice() != null) {
            price = FormatUtils.formatPrice(buyRequestBody.getTotalPrice(), '.', 2);
        }
        // Final copies so the lambda below can capture them.
        String finalPrice = price;
        String finalCurrency = currency;
        TrackingProduct.getTrackingProductArray(buyRequestBody.getProductList(), context, trackingProducts -> {
            // The payment method is the "id" entry of the payment fields, read only when the
            // product callback runs.
            String paymentMethod = buyRequestBody.getPaymentFields().get("id");
            TrackingCart cart = new TrackingCart(finalPrice, finalCurrency, buyRequestBody.hasVouchers(), paymentMethod, trackingProducts);
            trackingCartLoadedCallback.onTrackingCartLoaded(cart);
        });
    }

    @Override
    public String toString() {
        return "TrackingCart{" + "price=" + price + ", currency='" + currency + '\'' + ", contains_voucher=" + contains_voucher + ", payment_method='" + payment_method + '\'' + ", items=" + items + '}';
    }

    public boolean containsVoucher() {
        return contains_voucher;
    }

    public String getCurrency() {
        return currency;
    }

    public List<TrackingProduct> getItems() {
        return items;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public String getPrice() {
        return price;
    }

    public interface TrackingCartLoadedCallback {
        void onTrackingCartLoaded(TrackingCart cart);
    }
}

/*
 * Supplies a fixed log message chosen by kind. Kind 0 gives the percentage discount text and every
 * other kind gives the stop text.
 */
package ticketing.shop;

import app.function.Function0;

public final class PercentageDiscountEvent implements Function0 {
    public final int kind;

    public PercentageDiscountEvent(int kind) {
        this.kind = kind;
    }

    @Override // app.function.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ShoppingCart.Companion companion = ShoppingCart.Companion;
                return "Applying percentage discount to shopping cart";
            }
            // Any nonzero kind, including a negative one, returns the stop text.
            default:
                return "stop()";
        }
    }
}

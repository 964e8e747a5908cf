/*
 * Replays an InfoScreen call for a subscription item when invoked with a Composer. The
 * constructor's last argument is kept as changed. On each call, changed is combined with bit 0 and
 * passed through CartProduct.updateFlags, and the result goes in as the final argument. The
 * incoming int argument is discarded after conversion.
 */
package app.info;

import app.function.Function1;
import app.function.Function2;
import app.image.ImageLoader;
import core.Unit;
import recompose.CartProduct;
import runtime.Composer;
import subscription.items.SubscriptionDetailItem;
import ui.CartItemGroups;

public final class StickyPanelLambda implements Function2 {
    public final Function1 callback;
    public final SubscriptionDetailItem item;
    public final boolean flag;
    public final int changed;
    public final ImageLoader loader;
    public final CartItemGroups holder;

    public StickyPanelLambda(SubscriptionDetailItem state, Function1 callback, boolean flag, ImageLoader loader, CartItemGroups holder, int version) {
        this.item = state;
        this.callback = callback;
        this.flag = flag;
        this.loader = loader;
        this.holder = holder;
        this.changed = version;
    }

    @Override
    public final Object invoke(Object composer, Object param) {
        Composer compose = (Composer) composer;
        ((Number) param).intValue();
        // Example: changed 6 gives updateFlags(7). Changed 3 gives updateFlags(3).
        int code = CartProduct.updateFlags(changed | 1);
        SubscriptionDetailItem item = this.item;
        ImageLoader loader = this.loader;
        CartItemGroups holder = this.holder;
        // The order here is item, callback, flag, loader, holder, composer, code, which differs
        // from the constructor's order.
        InfoBoxKt.InfoScreen(item, callback, flag, loader, holder, compose, code);
        return Unit.INSTANCE;
    }
}

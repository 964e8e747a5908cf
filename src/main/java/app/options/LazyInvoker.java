/*
 * Produces one value on demand, and kind decides how the stored object is read. Kind 0 runs the
 * option fragment's handler on its arguments. Kinds 1 to 4 build log strings from an exception,
 * stop info, a product or an id. Any other kind returns the name of a list's first CallableItem.
 */
package app.options;

import app.function.Function0;

import net.belteria.cibo.service.ForegroundService;

import reflect.callable.CallableItem;

import tracking2.Event;

import ticketing.Product;

import java.util.List;

public final class LazyInvoker implements Function0 {
    public final int kind;
    public final Object value;

    public LazyInvoker(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.value;
        switch (kind) {
            case 0:
                int i3 = InfoOptionFragment.DEFAULT_INDEX;
                InfoOptionFragment fragment = (InfoOptionFragment) obj;
                return fragment.handler.handle(fragment, fragment.getArguments());
            case 1:
                int defaultIndex = ForegroundService.DEFAULT_FLAGS;
                return ((Exception) obj).toString();
            case 2:
                Event.StopInfo stopInfo = (Event.StopInfo) obj;
                return "StopInfo: " + stopInfo;
            case 3:
                Product product = (Product) obj;
                return "Original product: " + product + "\n\n";
            case 4:
                return "Try to find product with id= " + ((String) obj);
            default:
                // This branch needs a non-empty list; an empty one throws
                // IndexOutOfBoundsException.
                return ((CallableItem) ((List) obj).get(0)).getName();
        }
    }
}

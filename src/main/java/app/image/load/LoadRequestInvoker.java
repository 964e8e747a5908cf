/*
 * Compose callback that shows the expired-ticket dialog, handing it the captured target callback.
 */
package app.image.load;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import app.function.Function0;
import app.function.Function2;

import cart.CartProduct;

public final class LoadRequestInvoker implements Function2 {

    public final Function0 target;
    public final int flags;

    public LoadRequestInvoker(Function0 target, int flags) {
        this.target = target;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored flags are OR-ed with 1 before conversion. For example, flags 6 becomes 7, and
        // flags 0 becomes 1.
        int $changed = CartProduct.updateChangedFlags(this.flags | 1);
        ExpiredTicketDialog.showExpiredDialog(this.target, composer, $changed);
        return Unit.INSTANCE;
    }
}

/*
 * Stateless callback, shared through INSTANCE, that takes a Composer and an Integer of flags and
 * emits a close icon labelled "Close Button".
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class CloseButtonContent implements Function2 {
    public static final CloseButtonContent INSTANCE = new CloseButtonContent();

    public CloseButtonContent() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the low two flag bits equal 2 and the composer reports it may skip, there is
        // nothing to redraw, so the group is skipped; any other case emits the icon.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            I.l0.a(x0.d_2.a(R.drawable.cpv_ic_cancel, composer, 0), "Close Button", null, e0.w_2.f(), composer, 3120, 4);
        }
        return Unit.INSTANCE;
    }
}

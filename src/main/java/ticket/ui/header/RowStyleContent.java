/*
 * Captures a RowStyle, a modifier and an int. When given a Composer, it calls
 * TicketScreen.renderContentItem and returns that call's result.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class RowStyleContent implements Function2 {
    public final RowStyle style;
    public final X.f_2 modifier;
    public final int i;

    public RowStyleContent(RowStyle rowStyle, X.f_2 modifier, int i) {
        this.style = rowStyle;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int i = this.i;
        X.f_2 modifier = this.modifier;
        // i goes through unchanged, and the callee takes the style last, after composer and
        // modifier.
        return TicketScreen.renderContentItem(i, composer, modifier, this.style);
    }
}

/*
 * Deferred call that, given a Composer, renders the stored HeaderRow with the stored modifier
 * through TicketRows.renderTicketRow. The Integer argument is only cast.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RotationContent implements Function2 {
    public final HeaderRow row;
    public final X.f_2 modifier;

    public RotationContent(HeaderRow headerRow, X.f_2 modifier, int i) {
        this.row = headerRow;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags are built from the constant 1 alone, so the callee always receives the same
        // normalized value with just bit 0 set.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        HeaderRow headerRow = this.row;
        X.f_2 modifier = this.modifier;
        TicketRows.renderTicketRow(headerRow, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

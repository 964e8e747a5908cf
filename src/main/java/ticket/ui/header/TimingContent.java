/*
 * Deferred call that, given a Composer, renders the stored Block.RowsBlock with the stored
 * modifier through TicketRows.renderTicketHeader. The Integer argument is only type-checked.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimingContent implements Function2 {
    public final Block.RowsBlock block;
    public final X.f_2 modifier;
    public final int i;

    public TimingContent(Block.RowsBlock rowsBlock, X.f_2 modifier, int i) {
        this.block = rowsBlock;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The callee gets the saved flags with bit 0 forced on, normalized by updateChangedFlags,
        // rather than the flags passed to invoke.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        X.f_2 modifier = this.modifier;
        TicketRows.renderTicketHeader(this.block, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

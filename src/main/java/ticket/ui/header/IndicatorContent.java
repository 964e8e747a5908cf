/*
 * Deferred call that, given a Composer, renders the stored Block.QuadBlock with the stored
 * modifier through TicketScreen.renderTicketHeader. The second argument is only checked to be an
 * Integer.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IndicatorContent implements Function2 {
    public final Block.QuadBlock block;
    public final X.f_2 modifier;
    public final int i;

    public IndicatorContent(Block.QuadBlock quadBlock, X.f_2 modifier, int i) {
        this.block = quadBlock;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Flags come from the constructor's i with bit 0 forced on, normalized by
        // updateChangedFlags, and not from the invoke argument.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        X.f_2 modifier = this.modifier;
        TicketScreen.renderTicketHeader(this.block, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

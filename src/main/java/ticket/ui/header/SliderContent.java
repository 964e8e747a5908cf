/*
 * Deferred call that, given a Composer, renders the stored Block.Indicator together with a stored
 * Function0 provider through TicketHeaderNativeKt.TicketHeaderNativeComposable. No modifier is
 * involved here.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SliderContent implements Function2 {
    public final Block.Indicator indicator;
    public final Function0 provider;
    public final int i;

    public SliderContent(Block.Indicator indicator, Function0 function0, int i) {
        this.indicator = indicator;
        this.provider = function0;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is unboxed, which throws on null, but its value is discarded. The
        // callee instead gets the saved flags with bit 0 set, normalized by updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        Block.Indicator indicator = this.indicator;
        Function0 function0 = this.provider;
        // The provider is handed on as a Function0, not invoked here, so it is up to the callee
        // when and how often it is evaluated.
        TicketHeaderNativeKt.TicketHeaderNativeComposable(indicator, function0, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

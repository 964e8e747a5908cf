/*
 * Deferred call that, given a Composer, draws the stored CounterUi with the stored modifier
 * through CounterKt.CounterView. The Integer argument is cast but otherwise unused.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CounterUiContent implements Function2 {
    public final CounterUi ui;
    public final X.f_2 modifier;
    public final int i;

    public CounterUiContent(CounterUi counterUi, X.f_2 modifier, int i) {
        this.ui = counterUi;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The callee gets the construction-time flags with bit 0 set, normalized by
        // updateChangedFlags, not the flags passed to invoke.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        CounterUi counterUi = this.ui;
        X.f_2 modifier = this.modifier;
        CounterKt.CounterView(counterUi, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

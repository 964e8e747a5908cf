/*
 * Deferred call that, given a Composer, draws the stored AnalogClockUi with the stored modifier
 * through AnalogClockKt.AnalogClockComposable. The second argument must be an Integer, and its
 * value goes unused.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProgressRingContent implements Function2 {
    public final AnalogClockUi ui;
    public final X.f_2 modifier;
    public final int i;

    public ProgressRingContent(AnalogClockUi analogClockUi, X.f_2 modifier, int i) {
        this.ui = analogClockUi;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The construction-time flags are used with bit 0 set, normalized by updateChangedFlags,
        // rather than any flags passed to invoke.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        AnalogClockUi analogClockUi = this.ui;
        X.f_2 modifier = this.modifier;
        AnalogClockKt.AnalogClockComposable(analogClockUi, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

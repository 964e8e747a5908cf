/*
 * Deferred call that, given a Composer, renders the stored GradientElement with the stored
 * modifier through GradientBackgroundKt.GradientBackground. The second argument must be an Integer
 * but its value is ignored.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CounterTimingContent implements Function2 {
    public final GradientElement element;
    public final X.f_2 modifier;
    public final int i;

    public CounterTimingContent(GradientElement gradientElement, X.f_2 modifier, int i) {
        this.element = gradientElement;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Uses the flags saved at construction with bit 0 forced on, passed through
        // updateChangedFlags, rather than the flags passed to invoke.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        GradientElement gradientElement = this.element;
        X.f_2 modifier = this.modifier;
        GradientBackgroundKt.GradientBackground(gradientElement, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

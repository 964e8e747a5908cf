/*
 * Deferred call that, given a Composer, draws the stored AnimatedImageUi with the stored modifier
 * through AnimatedImageKt.AnimatedImage. The Integer argument is only type-checked.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CounterRowContent implements Function2 {
    public final AnimatedImageUi ui;
    public final X.f_2 modifier;
    public final int i;

    public CounterRowContent(AnimatedImageUi animatedImageUi, X.f_2 modifier, int i) {
        this.ui = animatedImageUi;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Sets bit 0 of the saved flags, which Compose's changed-flag scheme treats as a forced
        // call. updateChangedFlags then normalizes the flags for this re-entrant call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        AnimatedImageUi animatedImageUi = this.ui;
        X.f_2 modifier = this.modifier;
        AnimatedImageKt.AnimatedImage(animatedImageUi, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

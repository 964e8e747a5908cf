/*
 * Deferred call that, given a Composer, draws the stored SecurityDotsUi with the stored modifier
 * through SecurityDotsKt.drawSecurityDots. The Integer passed to invoke is only cast.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SecurityDotsContent implements Function2 {
    public final SecurityDotsUi dots;
    public final X.f_2 modifier;
    public final int i;

    public SecurityDotsContent(SecurityDotsUi securityDotsUi, X.f_2 modifier, int i) {
        this.dots = securityDotsUi;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 of the saved flags is forced on before updateChangedFlags normalizes them, so
        // drawing does not depend on the flags invoke received.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        SecurityDotsUi securityDotsUi = this.dots;
        X.f_2 modifier = this.modifier;
        SecurityDotsKt.drawSecurityDots(securityDotsUi, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

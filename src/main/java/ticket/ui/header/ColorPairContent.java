/*
 * Captures four T.a_2 values, a modifier and an int. When invoked with a Composer, it hands all of
 * them to TicketScreen.renderSplitSection and returns whatever that call returns, instead of Unit.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class ColorPairContent implements Function2 {
    public final T.a_2 first;
    public final T.a_2 second;
    public final T.a_2 third;
    public final T.a_2 fourth;
    public final X.f_2 modifier;
    public final int i;

    public ColorPairContent(T.a_2 composableLambda, T.a_2 composableLambda2, T.a_2 composableLambda3, T.a_2 composableLambda4, X.f_2 modifier, int i) {
        this.first = composableLambda;
        this.second = composableLambda2;
        this.third = composableLambda3;
        this.fourth = composableLambda4;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only cast, which fails fast on a non-Integer. The stored i is
        // passed on as given, with no bit set and no updateChangedFlags step, unlike the callbacks
        // that pass i | 1.
        int i = this.i;
        T.a_2 composableLambda = this.first;
        T.a_2 composableLambda2 = this.second;
        T.a_2 composableLambda3 = this.third;
        T.a_2 composableLambda4 = this.fourth;
        X.f_2 modifier = this.modifier;
        // The argument order differs from the field order: i and composer come first, and modifier
        // comes last.
        return TicketScreen.renderSplitSection(i, composer, composableLambda, composableLambda2, composableLambda3, composableLambda4, modifier);
    }
}

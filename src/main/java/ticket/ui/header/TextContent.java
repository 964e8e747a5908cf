/*
 * Deferred call that, given a Composer, draws the stored string with the stored TextProperties and
 * modifier through TextUiKt.drawText. The Integer argument is only checked by a cast.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextContent implements Function2 {
    public final String text;
    public final TextProperties properties;
    public final X.f_2 modifier;
    public final int i;

    public TextContent(String str, TextProperties textProperties, X.f_2 modifier, int i) {
        this.text = str;
        this.properties = textProperties;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Flags come from the constructor's i with bit 0 forced on, passed through
        // updateChangedFlags, and not from what invoke receives.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        String str = this.text;
        TextProperties textProperties = this.properties;
        X.f_2 modifier = this.modifier;
        // The text is passed before its properties and the modifier, followed by the composer and
        // the flags.
        TextUiKt.drawText(str, textProperties, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Deferred call that, given a Composer, draws the stored TextItem with the stored modifier through
 * TextUiKt.drawItem. The Integer argument is only type-checked.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProgressContent implements Function2 {
    public final TextItem item;
    public final X.f_2 modifier;
    public final int i;

    public ProgressContent(TextItem textItem, X.f_2 modifier, int i) {
        this.item = textItem;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The saved flags get bit 0 forced on and pass through updateChangedFlags, so the flags
        // given to invoke play no part.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        TextItem textItem = this.item;
        X.f_2 modifier = this.modifier;
        TextUiKt.drawItem(textItem, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

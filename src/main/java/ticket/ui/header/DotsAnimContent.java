/*
 * Deferred call that, given a Composer, renders the stored ImageData with the stored modifier
 * through ImageContent.renderImage. The second argument must be an Integer, and only its type is
 * checked.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ticket.element.ImageData;

public final class DotsAnimContent implements Function2 {
    public final ImageData image;
    public final X.f_2 modifier;
    public final int i;

    public DotsAnimContent(ImageData imageData, X.f_2 modifier, int i) {
        this.image = imageData;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on in the saved flags before updateChangedFlags normalizes them, so this
        // call does not depend on the flags handed to invoke.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.i | 1);
        ImageData imageData = this.image;
        X.f_2 modifier = this.modifier;
        ImageContent.renderImage(imageData, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

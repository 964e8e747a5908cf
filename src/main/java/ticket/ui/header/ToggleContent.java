/*
 * Deferred call that, given a Composer, draws the stored ImageData with the stored modifier
 * through StaticImageKt.drawImage. The second argument must be an Integer, but its value is
 * ignored.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ticket.element.ImageData;

public final class ToggleContent implements Function2 {
    public final ImageData image;
    public final X.f_2 modifier;

    public ToggleContent(ImageData imageData, X.f_2 modifier, int i) {
        this.image = imageData;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags are derived from the constant 1 alone, so every call passes the same
        // normalized value with only bit 0 set.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        ImageData imageData = this.image;
        X.f_2 modifier = this.modifier;
        StaticImageKt.drawImage(imageData, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Captures an ImageData, a spec, a modifier and an int. When given a Composer, it calls
 * AnimatedImageKt.AnimatedImageFallback and returns its result directly.
 */
package ticket.ui.header;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import ticket.element.ImageData;

public final class ItemColumnContent implements Function2 {
    public final ImageData image;
    public final s.a0_2 spec;
    public final X.f_2 modifier;
    public final int i;

    public ItemColumnContent(ImageData imageData, s.a0_2 animationSpec, X.f_2 modifier, int i) {
        this.image = imageData;
        this.spec = animationSpec;
        this.modifier = modifier;
        this.i = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The stored i is passed through untouched, with no bit forced on, and the cast Integer
        // argument is ignored.
        int i = this.i;
        ImageData image = this.image;
        X.f_2 modifier = this.modifier;
        // The callee takes i and composer first and spec last, so the arguments are reordered from
        // the field order.
        return AnimatedImageKt.AnimatedImageFallback(i, composer, image, modifier, this.spec);
    }
}

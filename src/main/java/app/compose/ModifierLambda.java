/*
 * Composable callback that draws the captured painter through ImageIcons.showPainter with the
 * captured modifier and the supplied composer.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import graphics.Painter;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

public final class ModifierLambda implements Function2 {
    public final Painter modifier;
    public final Modifier state;
    public final int flags;

    public ModifierLambda(Painter painter, Modifier modifier, int i) {
        this.modifier = painter;
        this.state = modifier;
        this.flags = i;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The captured flags get bit 0 set before updateChangedFlags, so flags of 4 become 5; the
        // second argument is only checked to be an Integer.
        d = CartProduct.updateChangedFlags(this.flags | 1);
        ImageIcons.showPainter(this.modifier, this.state, composer, d);
        return Unit.INSTANCE;
    }
}

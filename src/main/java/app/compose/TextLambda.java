/*
 * Composable callback that calls LabelWithDividers.showLabel with the captured text and modifier,
 * the composer, a flags value and the captured endIndex.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

public final class TextLambda implements Function2 {
    public final String text;
    public final Modifier state;
    public final int startIndex;
    public final int endIndex;

    public TextLambda(String str, Modifier modifier, int i, int i2) {
        this.text = str;
        this.state = modifier;
        this.startIndex = i;
        this.endIndex = i2;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // startIndex with bit 0 set is the input to updateChangedFlags, so a startIndex of 6 gives
        // 7; endIndex goes to showLabel as its last argument.
        d = CartProduct.updateChangedFlags(this.startIndex | 1);
        LabelWithDividers.showLabel(this.text, this.state, composer, d, this.endIndex);
        return Unit.INSTANCE;
    }
}

/*
 * Composable callback that calls ImageIcons.showIcon with the captured index, the captured
 * Modifier.Companion and the supplied composer; the second argument is only type-checked as an
 * Integer, and the flags come from updateChangedFlags(1).
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

public final class IndexLambda implements Function2 {
    public final int index;
    public final Modifier.Companion item;

    public IndexLambda(int i, Modifier.Companion companion, int i2) {
        this.index = i;
        this.item = companion;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        d = CartProduct.updateChangedFlags(1);
        ImageIcons.showIcon(this.index, this.item, composer, d);
        return Unit.INSTANCE;
    }
}

/*
 * Composable callback that calls ActionButton.showCheckmark with the captured boolean and the
 * composer it receives, using flags from updateChangedFlags(1).
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambda;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

import singletons.ComposableSingletons;

public final class FlagLambda implements Function2 {
    public final boolean flag;

    public FlagLambda(boolean z, int i) {
        ComposableLambda lambda = ComposableSingletons.defaultContent;
        this.flag = z;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        d = CartProduct.updateChangedFlags(1);
        ComposableLambda lambda = ComposableSingletons.defaultContent;
        ActionButton.showCheckmark(this.flag, composer, d);
        return Unit.INSTANCE;
    }
}

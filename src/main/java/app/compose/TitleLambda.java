/*
 * Composable callback that calls IconLabel.showTextLabel with the captured title and modifier, the
 * composer and flags from updateChangedFlags(49); the second argument is only type-checked as an
 * Integer.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

public final class TitleLambda implements Function2 {
    public final String title;
    public final Modifier state;

    public TitleLambda(String str, Modifier modifier, int i) {
        this.title = str;
        this.state = modifier;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        d = CartProduct.updateChangedFlags(49);
        IconLabel.showTextLabel(this.title, this.state, composer, d);
        return Unit.INSTANCE;
    }
}

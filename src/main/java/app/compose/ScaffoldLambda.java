/*
 * Composable callback that calls ActionButton.actionButton with the captured click action, the
 * modifier, the enabled and visible flags and the composer it receives.
 */
package app.compose;

import app.function.Function0;
import app.function.Function2;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambda;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

import singletons.ComposableSingletons;

public final class ScaffoldLambda implements Function2 {
    /**
     * Handed to actionButton unchanged; this class never invokes it itself.
     */
    public final Function0 action;
    public final Modifier state;
    public final boolean enabled;
    public final boolean visible;

    public ScaffoldLambda(Function0 function0, Modifier modifier, boolean z, boolean z2, int i) {
        ComposableLambda lambda = ComposableSingletons.defaultContent;
        this.action = function0;
        this.state = modifier;
        this.enabled = z;
        this.visible = z2;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        int d;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        d = CartProduct.updateChangedFlags(24625);
        ComposableLambda lambda = ComposableSingletons.defaultContent;
        ActionButton.actionButton(this.action, this.state, this.enabled, this.visible, composer, d);
        return Unit.INSTANCE;
    }
}

/*
 * Composable callback that, given a composer, calls RoundIconBox.showBadge with the captured
 * modifier, the two long values and the content lambda.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambda;

import androidx.compose.ui.Modifier;

import recompose.CartProduct;

import androidx.compose.runtime.Composer;

public final class ContentLambda implements Function2 {
    public final Modifier state;
    public final long timeoutMs;
    public final long delayMs;
    public final ComposableLambda content;

    public ContentLambda(Modifier modifier, long j, long j2, ComposableLambda composableLambda, int i) {
        this.state = modifier;
        this.timeoutMs = j;
        this.delayMs = j2;
        this.content = composableLambda;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int d = CartProduct.updateChangedFlags(3073);
        RoundIconBox.showBadge(this.state, this.timeoutMs, this.delayMs, this.content, composer, d);
        return Unit.INSTANCE;
    }
}

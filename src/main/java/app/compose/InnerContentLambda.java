/*
 * Runs the wrapped content lambda with a fixed value from the layout package, the composer and a
 * changed mask of 0, unless the group can be skipped; OuterContentLambda wraps it.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambda;

import androidx.compose.runtime.Composer;

final class InnerContentLambda implements Function2 {
    final ComposableLambda content;

    InnerContentLambda(ComposableLambda composableLambda) {
        this.content = composableLambda;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipping needs the mask's low two bits to equal 2 and the composer to be skipping: a
        // mask of 6 gives 6 & 3 = 2, while a mask of 0 always runs the content.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            this.content.invoke(androidx.compose.foundation.layout.f_2.a, composer, Integer.valueOf(0));
        }
        return Unit.INSTANCE;
    }
}

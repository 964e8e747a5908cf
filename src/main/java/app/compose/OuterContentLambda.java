/*
 * Outer step of a two-level content wrapper: unless the group can be skipped, it reads the
 * typography from the composition, takes its title4 style and provides it as the text style around
 * an InnerContentLambda that runs the content.
 */
package app.compose;

import app.function.Function2;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambda;
import composables.ComposableLambdas;

import androidx.compose.runtime.Composer;

import text.TextStyleProvider;

import app.theme.ThemeDefaults;
import theme.UiTypography;

final class OuterContentLambda implements Function2 {
    final ComposableLambda content;

    OuterContentLambda(ComposableLambda composableLambda) {
        this.content = composableLambda;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // consume reads the typography currently provided to the composer, so the style
            // follows whatever theme is in effect above this point.
            TextStyleProvider.provide(((UiTypography) composer.consume(ThemeDefaults.getDefaultTextStyle())).getTitle4(), ComposableLambdas.remember(332497470, new InnerContentLambda(this.content), composer), composer, 48);
        }
        return Unit.INSTANCE;
    }
}

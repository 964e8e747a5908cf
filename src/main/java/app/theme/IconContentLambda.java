/*
 * Function2 body that reads a T_2 from the composer through U_2.e(), turns its m() result into a
 * value through w_2.g and Y_2.a().c, and passes that value with the stored content to A_2.a.
 */
package app.theme;

import kotlin.Unit;

import I.T_2;
import I.U_2;
import I.Y_2;

import L.A_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import T.a_2;

import e0.w_2;

final class IconContentLambda implements Function2 {

    final a_2 content;

    IconContentLambda(a_2 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerRaw, Object flagsRaw) {
        Composer composer = (Composer) composerRaw;
        int flags = ((Number) flagsRaw).intValue();
        // With flags 6, 6 & 3 is 2, so composer.s() decides whether composer.y() runs and the
        // method returns before any content is built.
        if ((flags & 3) == 2 && composer.s()) {
            composer.y();
            return Unit.a;
        }
        T_2 colorScheme = (T_2) composer.x(U_2.e());
        A_2.a(Y_2.a().c(w_2.g(colorScheme.m())), this.content, composer, 8);
        return Unit.a;
    }
}

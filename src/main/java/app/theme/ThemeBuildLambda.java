/*
 * Function2 body that picks a base T_2, overrides it through T_2.a with twelve values read from
 * the stored EosUiColorPalette, and passes the result and the content to n0_2.a. ThemedSurfaceKt
 * creates it and passes its enabled argument in as dark.
 */
package app.theme;

import kotlin.Unit;

import I.T_2;
import I.U_2;
import I.n0_2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

final class ThemeBuildLambda implements Function2 {

    final boolean dark;
    final EosUiColorPalette config;
    final T.a_2 content;

    ThemeBuildLambda(boolean dark, EosUiColorPalette config, T.a_2 content) {
        this.dark = dark;
        this.config = config;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerRaw, Object flagsRaw) {
        Composer composer = (Composer) composerRaw;
        int flags = ((Number) flagsRaw).intValue();
        if ((flags & 3) == 2 && composer.s()) {
            composer.y();
            return Unit.a;
        }
        // When dark is true the base is U_2.g(); otherwise a new T_2 is built from thirty-six
        // K.a_2 values, with K.a_2.t() filling both the first and the twentieth slot.
        T_2 colorScheme = dark ? U_2.g() : new T_2(K.a_2.t(), K.a_2.j(), K.a_2.u(), K.a_2.k(), K.a_2.e(), K.a_2.w(), K.a_2.l(), K.a_2.x(), K.a_2.m(), K.a_2.H(), K.a_2.p(), K.a_2.I(), K.a_2.q(), K.a_2.a(), K.a_2.g(), K.a_2.y(), K.a_2.n(), K.a_2.G(), K.a_2.o(), K.a_2.t(), K.a_2.f(), K.a_2.d(), K.a_2.b(), K.a_2.h(), K.a_2.c(), K.a_2.i(), K.a_2.r(), K.a_2.s(), K.a_2.v(), K.a_2.z(), K.a_2.F(), K.a_2.A(), K.a_2.B(), K.a_2.C(), K.a_2.D(), K.a_2.E());
        // The base goes through T_2.a in both branches, so the config values apply whichever base
        // was chosen.
        T_2 resolvedScheme = T_2.a(colorScheme, config.o(), config.m(), config.t(), config.n(), config.a(), config.k(), config.a(), config.k(), config.o(), config.b(), config.c(), config.l());
        n0_2.a(resolvedScheme, null, null, content, composer, 0);
        return Unit.a;
    }
}

/*
 * Builds a changed-bits value from its arguments, then takes one of two paths. Either it calls
 * composer2.y() and skips the body, or it fills in defaults and passes modifier, onPress and
 * state, each wrapped by a .c call on a holder, to A_2.b along with a ThemeBuildLambda body. On
 * either path it gives a SurfaceContentLambda holding the settled arguments to the scope returned
 * by k0(), when that scope is not null.
 */
package app.theme;

import L.A_2;
import androidx.compose.runtime.Composer;
import L.ComposerImpl;
import L.H0_2;
import L.J0_2;

import T.a_2;
import T.b_2;

import cache.CacheHolder;
import cache.EosUiTokens;

public final class ThemedSurfaceKt {
    public static final void renderThemedSurface(final EosUiColorPalette modifier, boolean enabled, EosUiTypography onPress, EosUiTokens state, final a_2 provider, Composer composer, int changedFlags, int defaultsFlags) {
        ComposerImpl composerImpl;
        EosUiTypography typographyFinal;
        EosUiTokens tokensFinal;
        ComposerImpl composer2 = composer.p(-2096632749);
        int changed = changedFlags | (composer2.J(modifier) ? 4 : 2);
        // Bit 2 of defaultsFlags: enabled uses its default; bit 4: onPress uses its default.
        int enabledDefaultMask = defaultsFlags & 2;
        if (enabledDefaultMask != 0) {
            changed |= 48;
        } else {
            changed |= composer2.c(enabled) ? 32 : 16;
        }
        // onPress is compared only when changedFlags has none of the bits in 896 set; a defaulted
        // onPress always adds 128.
        if ((changedFlags & 896) == 0) {
            if ((defaultsFlags & 4) == 0 && composer2.J(onPress)) {
                changed |= 256;
            } else {
                changed |= 128;
            }
        }
        int dirty = changed | 3072;
        // Example: changedFlags 8192, J(modifier) false and both default bits set give
        // 8192|2|48|128|3072 = 11442, and 11442 & 9363 = 9362, so composer2.s() then decides
        // whether to skip.
        if ((dirty & 9363) == 9362 && composer2.s()) {
            composer2.y();
            composerImpl = composer2;
            typographyFinal = onPress;
            tokensFinal = state;
        } else {
            composer2.L0();
            if ((changedFlags & 1) == 0 || composer2.s0()) {
                if (enabledDefaultMask != 0) {
                    enabled = true;
                }
                if ((defaultsFlags & 4) != 0) {
                    onPress = (EosUiTypography) composer2.x(ThemeDefaults.getLocalAppColors());
                }
                // Whenever this branch runs, state is replaced by new EosUiTokens(0), whatever was
                // passed in.
                state = new EosUiTokens(0);
            } else {
                composer2.y();
            }
            final EosUiTypography finalOnPress = onPress;
            final EosUiTokens finalState = state;
            composer2.h0();
            A_2.b(new H0_2[]{EosUiColorsKt.getLocalEosUiColors().c(modifier), ThemeDefaults.getLocalAppColors().c(finalOnPress), CacheHolder.getCache().c(finalState)}, b_2.c(571461523, new ThemeBuildLambda(enabled, modifier, provider), composer2), composer2, 56);
            composerImpl = composer2;
            typographyFinal = finalOnPress;
            tokensFinal = finalState;
        }
        J0_2 scope = composerImpl.k0();
        if (scope != null) {
            // The replay stores the onPress and state that this run ended with, which may be
            // defaults rather than the arguments first received.
            scope.G(new SurfaceContentLambda(modifier, enabled, typographyFinal, tokensFinal, provider, changedFlags, defaultsFlags));
        }
    }
}

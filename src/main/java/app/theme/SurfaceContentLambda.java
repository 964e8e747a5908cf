/*
 * Holds every argument of one ThemedSurfaceKt.renderThemedSurface call so that the whole call can
 * run again later. renderThemedSurface hands an instance to the scope it gets from k0(). Each
 * invoke passes the stored values back in their original order, together with the composer it
 * receives.
 */
package app.theme;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import T.a_2;

import cache.EosUiTokens;

import dc.O_2;

public final class SurfaceContentLambda implements Function2 {
    public final EosUiColorPalette modifier;
    public final boolean enabled;
    public final EosUiTypography onPress;
    public final EosUiTokens state;
    public final a_2 provider;
    public final int changedFlags;
    public final int defaultsFlags;

    public SurfaceContentLambda(final EosUiColorPalette modifier, final boolean enabled, final EosUiTypography onPress, final EosUiTokens state, final a_2 provider, final int changedFlags, final int defaultsFlags) {
        this.modifier = modifier;
        this.enabled = enabled;
        this.onPress = onPress;
        this.state = state;
        this.provider = provider;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    @Override
    public final Object invoke(Object composerRaw, Object changedRaw) {
        Composer composer = (Composer) composerRaw;
        // Bit 1 is ORed into the stored changedFlags before O_2.d, so a stored 4 becomes 5;
        // defaultsFlags is passed on exactly as stored.
        int changed = O_2.d(changedFlags | 1);
        final EosUiColorPalette modifier = this.modifier;
        final boolean enabled = this.enabled;
        final EosUiTypography onPress = this.onPress;
        final EosUiTokens state = this.state;
        final a_2 provider = this.provider;
        final int defaults = defaultsFlags;
        ThemedSurfaceKt.renderThemedSurface(modifier, enabled, onPress, state, provider, composer, changed, defaults);
        return Unit.a;
    }
}

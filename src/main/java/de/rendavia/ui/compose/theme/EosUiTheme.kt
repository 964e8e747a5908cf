/*
 * Supplies the app's colors, typography and tokens to Compose through composition locals and
 * mirrors some of the colors into Material 3's `ColorScheme`. The `EosUiTheme` object reads the
 * nearest provided values. The `EosUiTheme` function provides them and wraps `MaterialTheme`.
 * `EosUiPreviewTheme` picks a light or dark scheme from the system setting.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.runtime.Composable
import de.rendavia.ui.compose.theme.tokens.EosUiTokens
import de.rendavia.ui.compose.theme.tokens.LocalEosUiTokens
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Entry to access Eos Ui theme colors, typography, and tokens from composables.
 */
object EosUiTheme {
    /**
     * Provides color values cascading down to subtrees.
     */
    val colors: EosUiColorScheme
        /**
         * Returns the scheme provided by the closest enclosing `EosUiTheme` call.
         */
        @Composable
        get() = LocalEosUiColors.current

    /**
     * Provides typography values cascading down to subtrees.
     *
     * @see EosUiTypography
     */
    val typography: EosUiTypography
        @Composable
        get() = LocalEosUiTypography.current

    /**
     * Returns the tokens provided by the closest enclosing `EosUiTheme` call.
     */
    val tokens: EosUiTokens
        @Composable
        get() = LocalEosUiTokens.current
}

/**
 * Provides [EosUiColorScheme], [EosUiTypography] and [EosUiTokens] and maps the EosUi colors
 * onto the Material color scheme.
 */
@Composable
@Suppress("LongParameterList")
fun EosUiTheme(
    colorScheme: EosUiColorScheme = EosUiTheme.colors,
    lightMaterialThemeColors: Boolean = true,
    typography: EosUiTypography = EosUiTheme.typography,
    tokens: EosUiTokens = EosUiTokens(),
    content: @Composable () -> Unit,
) {
    // Colors and typography default to the values already provided, so a nested call without
    // arguments keeps them. Tokens, however, default to a new `EosUiTokens()` and replace any
    // outer tokens.
    CompositionLocalProvider(
        LocalEosUiColors provides colorScheme,
        LocalEosUiTypography provides typography,
        LocalEosUiTokens provides tokens,
    ) {
        // Material components inside this theme draw from this scheme. Only the roles named in
        // `copy` follow the app colors; all other roles keep Material's light or dark defaults.
        MaterialTheme(
            colorScheme =
                if (lightMaterialThemeColors) {
                    // Taken as the base when `lightMaterialThemeColors` is true.
                    lightColorScheme()
                } else {
                    // Taken as the base when `lightMaterialThemeColors` is false.
                    darkColorScheme()
                }.copy(
                    primary = colorScheme.eosUiColorPrimary,
                    onPrimary = colorScheme.eosUiColorOnPrimary,
                    secondary = colorScheme.eosUiColorSecondary,
                    onSecondary = colorScheme.eosUiColorOnSecondary,
                    background = colorScheme.eosUiColorBackground,
                    onBackground = colorScheme.eosUiColorOnBackground,
                    surface = colorScheme.eosUiColorBackground,
                    onSurface = colorScheme.eosUiColorOnBackground,
                    surfaceTint = colorScheme.eosUiColorPrimary,
                    error = colorScheme.eosUiColorError,
                    errorContainer = colorScheme.eosUiColorErrorContainer,
                    onErrorContainer = colorScheme.eosUiColorOnErrorContainer,
                ),
            content = content,
        )
    }
}

/**
 * Follows the device dark-mode setting and uses the same flag for both the app scheme and the
 * Material base. Dark mode gives the dark scheme with the dark Material base; light mode gives the
 * light scheme with the light base.
 */
@Composable
fun EosUiPreviewTheme(content: @Composable () -> Unit) {
    val isSystemInDarkTheme = isSystemInDarkTheme()
    EosUiTheme(
        colorScheme =
            if (isSystemInDarkTheme) {
                eosUiDarkColorScheme()
            } else {
                eosUiLightColorScheme()
            },
        lightMaterialThemeColors = !isSystemInDarkTheme,
        typography = EosUiTypography(),
        content = content,
    )
}

package de.rendavia.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import de.rendavia.ui.compose.theme.tokens.EosUiTokens
import de.rendavia.ui.compose.theme.tokens.LocalEosUiTokens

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
    // EosUi values are provided before MaterialTheme so content can read both the EosUi locals and
    // the mapped Material colors.
    CompositionLocalProvider(
        LocalEosUiColors provides colorScheme,
        LocalEosUiTypography provides typography,
        LocalEosUiTokens provides tokens,
    ) {
        MaterialTheme(
            colorScheme =
                if (lightMaterialThemeColors) {
                    // Material colors not overridden below keep the light defaults, so this flag
                    // decides them independently of colorScheme.
                    lightColorScheme()
                } else {
                    // Dark Material defaults fill every role not copied from the EosUi scheme.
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
 * Follows the system dark setting so previews render in the matching EosUi and Material color
 * sets.
 */
@Composable
fun EosUiPreviewTheme(content: @Composable () -> Unit) {
    // Read once so the EosUi scheme and the Material base always agree.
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

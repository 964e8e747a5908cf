package de.rendavia.ui.compose.theme

/**
 * Pairs an EosUi color scheme with whether it is a light theme; private, so only this file can
 * build it.
 */
private data class EosUiThemeData(
    val colors: EosUiColorScheme,
    val isLightTheme: Boolean,
)

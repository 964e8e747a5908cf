package de.rendavia.ui.compose.theme

import androidx.compose.runtime.Composable
import de.rendavia.ui.compose.theme.tokens.EosUiTokens
import de.rendavia.ui.compose.theme.tokens.LocalEosUiTokens

/**
 * Entry to access Eos Ui theme colors, typography, and tokens from composables.
 */
object EosUiTheme {
    /**
     * Provides color values cascading down to subtrees.
     */
    val colors: EosUiColorScheme
        /**
         * Reading this registers the caller with the composition, so it recomposes when an
         * enclosing theme provides new colors.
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
     * Resolved from the nearest provider of LocalEosUiTokens, like colors and typography.
     */
    val tokens: EosUiTokens
        @Composable
        get() = LocalEosUiTokens.current
}

package de.rendavia.ui.compose.theme

/**
 * Lists only the primary, secondary and background entries. There are no keys here for the grey,
 * font, status, favorites or transport colors. The entries are declared in the same order as the
 * matching parameters of eosUiLightColorScheme.
 */
enum class EosUiColorSchemeKeyToken {
    EosUiColorPrimary,
    EosUiColorPrimaryVariant,
    EosUiColorPrimary400,
    EosUiColorPrimary200,
    EosUiColorPrimary100,
    EosUiColorOnPrimary,
    EosUiColorSecondary,
    EosUiColorOnSecondary,
    EosUiColorBackground,
    EosUiColorOnBackground,
}

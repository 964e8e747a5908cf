/*
 * Ten color keys that share the EosUiColorKey type with EmptyColorSpec.
 */
package app.theme;

import kotlin.enums.EnumEntriesKt;

public enum EosUiColor implements EosUiColorKey {
    EosUiColorPrimary,
    EosUiColorPrimaryVariant,
    EosUiColorPrimary400,
    EosUiColorPrimary200,
    EosUiColorPrimary100,
    EosUiColorOnPrimary,
    EosUiColorSecondary,
    EosUiColorOnSecondary,
    EosUiColorBackground,
    EosUiColorOnBackground;

    static {
        // Gathers all ten constants in declaration order and passes the array to Kotlin's
        // enumEntries; the returned list is not stored.
        EosUiColor[] constants = {EosUiColorPrimary, EosUiColorPrimaryVariant, EosUiColorPrimary400,
                EosUiColorPrimary200, EosUiColorPrimary100, EosUiColorOnPrimary,
                EosUiColorSecondary, EosUiColorOnSecondary, EosUiColorBackground, EosUiColorOnBackground};
        EnumEntriesKt.enumEntries(constants);
    }
}

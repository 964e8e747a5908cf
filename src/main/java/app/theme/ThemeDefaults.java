/*
 * Static holder for two shared values: a base text style carrying a four-font family, which
 * TextStyles builds every style on, and a w1_2 that ThemedSurfaceKt reads a default onPress from
 * and provides values through.
 */
package app.theme;

import Ac.n0_2;

import F0.D_2;
import F0.v_2;

import L.w1_2;

public final class ThemeDefaults {
    private static final B0.D_2 defaultTextStyle;
    private static final w1_2 localAppColors;

    static {
        n0_2 defaultFactory = new n0_2(1);
        localAppColors = new w1_2(defaultFactory);
        // Font resources paired with their weights.
        F0.n_2[] fontFiles = {F0.u_2.a(2131296259, D_2.c()), F0.u_2.a(2131296260, D_2.f()), F0.u_2.a(2131296257, D_2.a()), F0.u_2.a(2131296258, D_2.b())};
        v_2 fontFamily = new v_2(Eb.n_2.c(fontFiles));
        // fontFamily goes in as the fourth argument; every other argument is null or 0L.
        defaultTextStyle = B0.D_2.b(B0.D_2.a(), 0L, null, fontFamily, 0L, 0L, null, null, 16777183);
    }

    public static final B0.D_2 getDefaultTextStyle() {
        return defaultTextStyle;
    }

    public static final w1_2 getLocalAppColors() {
        return localAppColors;
    }
}

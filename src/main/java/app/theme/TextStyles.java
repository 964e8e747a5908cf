/*
 * Builds twenty-two styles once at class load. Each one calls D_2.b on the ThemeDefaults base
 * style with a u_2.b size value and an F0.D_2 made from 400 or 700. The getters return those same
 * instances on every call. Several styles are built from identical inputs: for example,
 * textStyle2, textStyle4 and textStyle20 all use 16 with 700, so nothing in their construction
 * tells them apart.
 */
package app.theme;

import B0.D_2;

import O0.u_2;

public final class TextStyles {
    private static final D_2 textStyle1;
    private static final D_2 textStyle2;
    private static final D_2 textStyle3;
    private static final D_2 textStyle4;
    private static final D_2 textStyle5;
    private static final D_2 textStyle6;
    private static final D_2 textStyle7;
    private static final D_2 textStyle8;
    private static final D_2 textStyle9;
    private static final D_2 textStyle10;
    private static final D_2 textStyle11;
    private static final D_2 textStyle12;
    private static final D_2 textStyle13;
    private static final D_2 textStyle14;
    private static final D_2 textStyle15;
    private static final D_2 textStyle16;
    private static final D_2 textStyle17;
    private static final D_2 textStyle18;
    private static final D_2 textStyle19;
    private static final D_2 textStyle20;
    private static final D_2 textStyle21;
    private static final D_2 textStyle22;

    static {
        // Each style fetches the base again, and the same object comes back every time, because
        // ThemeDefaults holds it in a static final field.
        D_2 baseStyle = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular = new F0.D_2(400);
        // The arguments after the weight are null, 0L, 0L, null, null here, with 16777209 last;
        // only textStyle8 and textStyle15 to textStyle18 change any of them.
        textStyle1 = D_2.b(baseStyle, u_2.b(24), regular, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle2 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold = new F0.D_2(700);
        textStyle2 = D_2.b(baseStyle2, u_2.b(16), bold, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle3 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold2 = new F0.D_2(700);
        textStyle3 = D_2.b(baseStyle3, u_2.b(18), bold2, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle4 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold3 = new F0.D_2(700);
        textStyle4 = D_2.b(baseStyle4, u_2.b(16), bold3, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle5 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular2 = new F0.D_2(400);
        textStyle5 = D_2.b(baseStyle5, u_2.b(16), regular2, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle6 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold4 = new F0.D_2(700);
        textStyle6 = D_2.b(baseStyle6, u_2.b(14), bold4, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle7 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular3 = new F0.D_2(400);
        textStyle7 = D_2.b(baseStyle7, u_2.b(14), regular3, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle8 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular4 = new F0.D_2(400);
        // The only style with a non-zero sixth argument, u_2.b(20), and with 16646137 in place of
        // 16777209 as the last argument.
        textStyle8 = D_2.b(baseStyle8, u_2.b(14), regular4, null, 0L, u_2.b(20), null, null, 16646137);

        D_2 baseStyle9 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular5 = new F0.D_2(400);
        // textStyle9 and later textStyle13 repeat textStyle5's inputs, 16 with 400.
        textStyle9 = D_2.b(baseStyle9, u_2.b(16), regular5, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle10 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold5 = new F0.D_2(700);
        // textStyle10 and later textStyle21 repeat textStyle6's 14 with 700, and textStyle11
        // repeats textStyle7's 14 with 400.
        textStyle10 = D_2.b(baseStyle10, u_2.b(14), bold5, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle11 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular6 = new F0.D_2(400);
        textStyle11 = D_2.b(baseStyle11, u_2.b(14), regular6, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle12 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular7 = new F0.D_2(400);
        // textStyle12 and textStyle14 share 12 with 400.
        textStyle12 = D_2.b(baseStyle12, u_2.b(12), regular7, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle13 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular8 = new F0.D_2(400);
        textStyle13 = D_2.b(baseStyle13, u_2.b(16), regular8, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle14 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular9 = new F0.D_2(400);
        textStyle14 = D_2.b(baseStyle14, u_2.b(12), regular9, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle15 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold6 = new F0.D_2(700);
        // textStyle15 to textStyle18 add u_2.a(0.1) as the fifth argument and end with 16777081;
        // their size and weight pairs are 16/700, 14/700, 14/400 and 12/700.
        textStyle15 = D_2.b(baseStyle15, u_2.b(16), bold6, null, u_2.a(0.1), 0L, null, null, 16777081);

        D_2 baseStyle16 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold7 = new F0.D_2(700);
        textStyle16 = D_2.b(baseStyle16, u_2.b(14), bold7, null, u_2.a(0.1), 0L, null, null, 16777081);

        D_2 baseStyle17 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 regular10 = new F0.D_2(400);
        textStyle17 = D_2.b(baseStyle17, u_2.b(14), regular10, null, u_2.a(0.1), 0L, null, null, 16777081);

        D_2 baseStyle18 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold8 = new F0.D_2(700);
        textStyle18 = D_2.b(baseStyle18, u_2.b(12), bold8, null, u_2.a(0.1), 0L, null, null, 16777081);

        D_2 baseStyle19 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold9 = new F0.D_2(700);
        // textStyle19 uses the largest size in this class, 30, with 700; textStyle22 uses the
        // smallest, 10.
        textStyle19 = D_2.b(baseStyle19, u_2.b(30), bold9, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle20 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold10 = new F0.D_2(700);
        textStyle20 = D_2.b(baseStyle20, u_2.b(16), bold10, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle21 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold11 = new F0.D_2(700);
        textStyle21 = D_2.b(baseStyle21, u_2.b(14), bold11, null, 0L, 0L, null, null, 16777209);

        D_2 baseStyle22 = ThemeDefaults.getDefaultTextStyle();
        F0.D_2 bold12 = new F0.D_2(700);
        textStyle22 = D_2.b(baseStyle22, u_2.b(10), bold12, null, 0L, 0L, null, null, 16777209);
    }

    /**
     * Each getter returns the one shared instance built in the static block, so every caller gets
     * the same object for a given style.
     */
    public static D_2 getTextStyle1() {
        return textStyle1;
    }

    public static D_2 getTextStyle2() {
        return textStyle2;
    }

    public static D_2 getTextStyle3() {
        return textStyle3;
    }

    public static D_2 getTextStyle4() {
        return textStyle4;
    }

    public static D_2 getTextStyle5() {
        return textStyle5;
    }

    public static D_2 getTextStyle6() {
        return textStyle6;
    }

    public static D_2 getTextStyle7() {
        return textStyle7;
    }

    /**
     * Returns the one style built with the extra u_2.b(20) argument.
     */
    public static D_2 getTextStyle8() {
        return textStyle8;
    }

    public static D_2 getTextStyle9() {
        return textStyle9;
    }

    public static D_2 getTextStyle10() {
        return textStyle10;
    }

    public static D_2 getTextStyle11() {
        return textStyle11;
    }

    public static D_2 getTextStyle12() {
        return textStyle12;
    }

    public static D_2 getTextStyle13() {
        return textStyle13;
    }

    public static D_2 getTextStyle14() {
        return textStyle14;
    }

    /**
     * getTextStyle15 through getTextStyle18 return the styles built with u_2.a(0.1).
     */
    public static D_2 getTextStyle15() {
        return textStyle15;
    }

    public static D_2 getTextStyle16() {
        return textStyle16;
    }

    public static D_2 getTextStyle17() {
        return textStyle17;
    }

    public static D_2 getTextStyle18() {
        return textStyle18;
    }

    public static D_2 getTextStyle19() {
        return textStyle19;
    }

    public static D_2 getTextStyle20() {
        return textStyle20;
    }

    public static D_2 getTextStyle21() {
        return textStyle21;
    }

    /**
     * Returns the smallest-size style, built from 10 with 700.
     */
    public static D_2 getTextStyle22() {
        return textStyle22;
    }
}

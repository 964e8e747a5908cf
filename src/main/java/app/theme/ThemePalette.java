/*
 * Computes fifty long values once at class load and keeps each one in a final field, which its
 * numbered getter returns unchanged. Forty-eight values come from r_2.c on fixed long inputs, and
 * the ninth and tenth come from w_2.f() and w_2.a(). Because those two sit in the middle, the
 * later fields are offset: paletteColorN holds local cN-2 for N from 11 to 50. Several inputs
 * repeat, so different getters can return values built from the same input.
 */
package app.theme;

import V.r_2;

import e0.w_2;

public final class ThemePalette {
    private static final long paletteColor1;
    private static final long paletteColor2;
    private static final long paletteColor3;
    private static final long paletteColor4;
    private static final long paletteColor5;
    private static final long paletteColor6;
    private static final long paletteColor7;
    private static final long paletteColor8;
    private static final long paletteColor9;
    private static final long paletteColor10;
    private static final long paletteColor11;
    private static final long paletteColor12;
    private static final long paletteColor13;
    private static final long paletteColor14;
    private static final long paletteColor15;
    private static final long paletteColor16;
    private static final long paletteColor17;
    private static final long paletteColor18;
    private static final long paletteColor19;
    private static final long paletteColor20;
    private static final long paletteColor21;
    private static final long paletteColor22;
    private static final long paletteColor23;
    private static final long paletteColor24;
    private static final long paletteColor25;
    private static final long paletteColor26;
    private static final long paletteColor27;
    private static final long paletteColor28;
    private static final long paletteColor29;
    private static final long paletteColor30;
    private static final long paletteColor31;
    private static final long paletteColor32;
    private static final long paletteColor33;
    private static final long paletteColor34;
    private static final long paletteColor35;
    private static final long paletteColor36;
    private static final long paletteColor37;
    private static final long paletteColor38;
    private static final long paletteColor39;
    private static final long paletteColor40;
    private static final long paletteColor41;
    private static final long paletteColor42;
    private static final long paletteColor43;
    private static final long paletteColor44;
    private static final long paletteColor45;
    private static final long paletteColor46;
    private static final long paletteColor47;
    private static final long paletteColor48;
    private static final long paletteColor49;
    private static final long paletteColor50;

    static {
        // Locals c to c8 map directly onto paletteColor1 to paletteColor8.
        long c = r_2.c(4278230994L);
        long c2 = r_2.c(4278740872L);
        long c3 = r_2.c(4282231773L);
        long c4 = r_2.c(4291619318L);
        long c5 = r_2.c(4293260538L);
        long c6 = r_2.c(4294967295L);
        // c7 uses the same input as c2, 4278740872L, so paletteColor2 and paletteColor7 are built
        // from one input.
        long c7 = r_2.c(4278740872L);
        // c8 and c6 share 4294967295L, which appears eight times in this block, more often than
        // any other input.
        long c8 = r_2.c(4294967295L);
        // These are the only two values that do not come from r_2.c; they become paletteColor9 and
        // paletteColor10, which pushes every later local two places up in the field numbering.
        long cF = w_2.f();
        long cA = w_2.a();
        // From here on, local cK is stored in paletteColorK+2; for example, c9 goes into
        // paletteColor11 and c48 into paletteColor50.
        long c9 = r_2.c(4284900966L);
        long c10 = r_2.c(4286348412L);
        long c11 = r_2.c(4288453788L);
        long c12 = r_2.c(4292730333L);
        long c13 = r_2.c(4293651435L);
        long c14 = r_2.c(4294506744L);
        long c15 = r_2.c(4282795590L);
        long c16 = r_2.c(4285624689L);
        long c17 = r_2.c(4278220881L);
        // c18's input, 4290044116L, also appears twice among BrandPalette's calls.
        long c18 = r_2.c(4290044116L);
        // c19 and c21 share 4279249443L, so paletteColor21 and paletteColor23 are built from one
        // input.
        long c19 = r_2.c(4279249443L);
        long c20 = r_2.c(4278936394L);
        long c21 = r_2.c(4279249443L);
        // c22 and c23 repeat, in the same order, two adjacent inputs from BrandPalette's block.
        long c22 = r_2.c(4294948864L);
        long c23 = r_2.c(4294961843L);
        long c24 = r_2.c(4287128843L);
        long c25 = r_2.c(4288705799L);
        long c26 = r_2.c(4284895255L);
        long c27 = r_2.c(4287971655L);
        long c28 = r_2.c(4294561747L);
        long c29 = r_2.c(4285007378L);
        long c30 = r_2.c(4292643473L);
        // From c31 to c48, the eighteen inputs equal, in order, the final eighteen r_2.c calls in
        // BrandPalette.
        long c31 = r_2.c(4293277014L);
        // Each even local from c32 to c42 uses 4294967295L, alternating with a different input in
        // each odd local from c31 to c41.
        long c32 = r_2.c(4294967295L);
        long c33 = r_2.c(4288199458L);
        long c34 = r_2.c(4294967295L);
        long c35 = r_2.c(4282619972L);
        long c36 = r_2.c(4294967295L);
        long c37 = r_2.c(4281558954L);
        long c38 = r_2.c(4294967295L);
        long c39 = r_2.c(4293756706L);
        long c40 = r_2.c(4294967295L);
        long c41 = r_2.c(4289287577L);
        long c42 = r_2.c(4294967295L);
        long c43 = r_2.c(4294953748L);
        long c44 = r_2.c(4280624429L);
        long c45 = r_2.c(4285118952L);
        // c46 and c48 share 4294769916L, so paletteColor48 and paletteColor50 are built from one
        // input.
        long c46 = r_2.c(4294769916L);
        long c47 = r_2.c(4278238420L);
        long c48 = r_2.c(4294769916L);

        // Each final field is assigned exactly once, after every local has been computed, so if
        // any r_2.c or w_2 call throws, none of the fields is set and the class fails to
        // initialize.
        paletteColor1 = c;
        paletteColor2 = c2;
        paletteColor3 = c3;
        paletteColor4 = c4;
        paletteColor5 = c5;
        paletteColor6 = c6;
        paletteColor7 = c7;
        paletteColor8 = c8;
        // Here the pattern breaks: fields 9 and 10 take cF and cA, not c9 and c10.
        paletteColor9 = cF;
        paletteColor10 = cA;
        // c9 goes into paletteColor11, and the offset of two holds through the last assignment.
        paletteColor11 = c9;
        paletteColor12 = c10;
        paletteColor13 = c11;
        paletteColor14 = c12;
        paletteColor15 = c13;
        paletteColor16 = c14;
        paletteColor17 = c15;
        paletteColor18 = c16;
        paletteColor19 = c17;
        paletteColor20 = c18;
        paletteColor21 = c19;
        paletteColor22 = c20;
        paletteColor23 = c21;
        paletteColor24 = c22;
        paletteColor25 = c23;
        paletteColor26 = c24;
        paletteColor27 = c25;
        paletteColor28 = c26;
        paletteColor29 = c27;
        paletteColor30 = c28;
        paletteColor31 = c29;
        paletteColor32 = c30;
        paletteColor33 = c31;
        paletteColor34 = c32;
        paletteColor35 = c33;
        paletteColor36 = c34;
        paletteColor37 = c35;
        paletteColor38 = c36;
        paletteColor39 = c37;
        paletteColor40 = c38;
        paletteColor41 = c39;
        paletteColor42 = c40;
        paletteColor43 = c41;
        paletteColor44 = c42;
        paletteColor45 = c43;
        paletteColor46 = c44;
        paletteColor47 = c45;
        paletteColor48 = c46;
        paletteColor49 = c47;
        paletteColor50 = c48;
    }

    /**
     * Getters return the stored field; no value is recomputed after class load.
     */
    public static long getPaletteColor1() {
        return paletteColor1;
    }

    public static long getPaletteColor2() {
        return paletteColor2;
    }

    public static long getPaletteColor3() {
        return paletteColor3;
    }

    public static long getPaletteColor4() {
        return paletteColor4;
    }

    public static long getPaletteColor5() {
        return paletteColor5;
    }

    public static long getPaletteColor6() {
        return paletteColor6;
    }

    public static long getPaletteColor7() {
        return paletteColor7;
    }

    public static long getPaletteColor8() {
        return paletteColor8;
    }

    /**
     * Returns the w_2.f() value rather than an r_2.c result.
     */
    public static long getPaletteColor9() {
        return paletteColor9;
    }

    /**
     * Returns the w_2.a() value rather than an r_2.c result.
     */
    public static long getPaletteColor10() {
        return paletteColor10;
    }

    /**
     * Returns local c9; from this getter on, getPaletteColorN returns cN-2.
     */
    public static long getPaletteColor11() {
        return paletteColor11;
    }

    public static long getPaletteColor12() {
        return paletteColor12;
    }

    public static long getPaletteColor13() {
        return paletteColor13;
    }

    public static long getPaletteColor14() {
        return paletteColor14;
    }

    public static long getPaletteColor15() {
        return paletteColor15;
    }

    public static long getPaletteColor16() {
        return paletteColor16;
    }

    public static long getPaletteColor17() {
        return paletteColor17;
    }

    public static long getPaletteColor18() {
        return paletteColor18;
    }

    public static long getPaletteColor19() {
        return paletteColor19;
    }

    public static long getPaletteColor20() {
        return paletteColor20;
    }

    /**
     * getPaletteColor21 and getPaletteColor23 return values built from the same input.
     */
    public static long getPaletteColor21() {
        return paletteColor21;
    }

    public static long getPaletteColor22() {
        return paletteColor22;
    }

    public static long getPaletteColor23() {
        return paletteColor23;
    }

    public static long getPaletteColor24() {
        return paletteColor24;
    }

    public static long getPaletteColor25() {
        return paletteColor25;
    }

    public static long getPaletteColor26() {
        return paletteColor26;
    }

    public static long getPaletteColor27() {
        return paletteColor27;
    }

    public static long getPaletteColor28() {
        return paletteColor28;
    }

    public static long getPaletteColor29() {
        return paletteColor29;
    }

    public static long getPaletteColor30() {
        return paletteColor30;
    }

    public static long getPaletteColor31() {
        return paletteColor31;
    }

    public static long getPaletteColor32() {
        return paletteColor32;
    }

    public static long getPaletteColor33() {
        return paletteColor33;
    }

    public static long getPaletteColor34() {
        return paletteColor34;
    }

    /**
     * Returns c33, built from 4288199458L, as a worked case of the offset: 35 minus 2 is 33.
     */
    public static long getPaletteColor35() {
        return paletteColor35;
    }

    public static long getPaletteColor36() {
        return paletteColor36;
    }

    public static long getPaletteColor37() {
        return paletteColor37;
    }

    public static long getPaletteColor38() {
        return paletteColor38;
    }

    public static long getPaletteColor39() {
        return paletteColor39;
    }

    public static long getPaletteColor40() {
        return paletteColor40;
    }

    public static long getPaletteColor41() {
        return paletteColor41;
    }

    public static long getPaletteColor42() {
        return paletteColor42;
    }

    public static long getPaletteColor43() {
        return paletteColor43;
    }

    public static long getPaletteColor44() {
        return paletteColor44;
    }

    public static long getPaletteColor45() {
        return paletteColor45;
    }

    public static long getPaletteColor46() {
        return paletteColor46;
    }

    public static long getPaletteColor47() {
        return paletteColor47;
    }

    public static long getPaletteColor48() {
        return paletteColor48;
    }

    /**
     * Returns c47; its neighbours getPaletteColor48 and getPaletteColor50 share an input.
     */
    public static long getPaletteColor49() {
        return paletteColor49;
    }

    /**
     * The last getter, returning c48, the last local computed.
     */
    public static long getPaletteColor50() {
        return paletteColor50;
    }
}

/*
 * Runs r_2.c on a fixed list of long inputs once, when the class initializes, and keeps two of the
 * results; the two getters return those stored values unchanged on every call.
 */
package app.theme;

import V.r_2;

public final class BrandPalette {
    private static final long accentColor;
    private static final long surfaceColor;

    static {
        // Only two of the colors created here are kept.
        r_2.c(4278220718L);
        r_2.c(4284590023L);
        r_2.c(4278925904L);
        r_2.c(4279117361L);
        r_2.c(4279181609L);
        r_2.c(4293783021L);
        r_2.c(4284590023L);
        r_2.c(4279374354L);
        // accentColor repeats the input of the call just above it, and surfaceColor repeats the
        // sixth call's input.
        accentColor = r_2.c(4279374354L);
        surfaceColor = r_2.c(4293783021L);
        r_2.c(4287532686L);
        r_2.c(4286019447L);
        r_2.c(4284177243L);
        r_2.c(4281150765L);
        r_2.c(4280492835L);
        r_2.c(4279834905L);
        r_2.c(4291085508L);
        r_2.c(4287795858L);
        r_2.c(4278814564L);
        r_2.c(4280041269L);
        r_2.c(4290044116L);
        r_2.c(4278622576L);
        r_2.c(4290044116L);
        r_2.c(4294952246L);
        r_2.c(4284895255L);
        r_2.c(4294962102L);
        r_2.c(4294948864L);
        r_2.c(4294961843L);
        r_2.c(4292367453L);
        // This is the only r_2.b call in the block, and it takes an int where every other call
        // takes a long; its result is not kept either.
        r_2.b(392022);
        r_2.c(4294947255L);
        r_2.c(4284695109L);
        // From here to the end, the eighteen inputs match, in order, the ones ThemePalette stores
        // as locals c31 through c48.
        r_2.c(4293277014L);
        r_2.c(4294967295L);
        r_2.c(4288199458L);
        r_2.c(4294967295L);
        r_2.c(4282619972L);
        r_2.c(4294967295L);
        r_2.c(4281558954L);
        r_2.c(4294967295L);
        r_2.c(4293756706L);
        r_2.c(4294967295L);
        r_2.c(4289287577L);
        r_2.c(4294967295L);
        r_2.c(4294953748L);
        r_2.c(4280624429L);
        r_2.c(4285118952L);
        r_2.c(4294769916L);
        r_2.c(4278238420L);
        r_2.c(4294769916L);
    }

    public static long getAccentColor() {
        return accentColor;
    }

    public static long getSurfaceColor() {
        return surfaceColor;
    }
}

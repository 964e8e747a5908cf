/*
 * Singleton K_2 whose b always returns the shared Hb.i_2.a instance.
 */
package dc;

public final class r0_2 implements K_2 {
    public static final r0_2 a = new r0_2();

    @Override
    public final Hb.h b() {
        return Hb.i_2.a;
    }
}

/*
 * Passes Hb.i_2.a, a new v0_2 over block, and the continuation to g_2.f.
 */
package dc;

public final class w0_2 {
    public static Object a(H2.b_2 block, Hb.e_2 continuation) {
        return g_2.f(Hb.i_2.a, new v0_2(block, null), continuation);
    }
}

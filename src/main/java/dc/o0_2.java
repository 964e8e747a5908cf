/*
 * Abstract base that adds Closeable to G_2 and defines a_2, a Hb.b_2 subtype typed on G_2 and
 * o0_2.
 */
package dc;

import java.io.Closeable;

public abstract class o0_2 extends G_2 implements Closeable, AutoCloseable {
    static {
        n0_2 selector = new n0_2(0);
        G_2.a_2 baseKey = G_2.b;
        // The constructed key is not stored; only its construction runs.
        new o0_2.a_2(baseKey, selector);
    }

    public static final class a_2 extends Hb.b_2<G_2, o0_2> {
        public a_2(Hb.h.b_2 baseKey, Rb.l_2 safeCast) {
            super(baseKey, safeCast);
        }
    }
}

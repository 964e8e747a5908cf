/*
 * Factory that builds an active t_2, calls b0(null) on it, then returns it.
 */
package dc;

public final class u_2 {
    public static final s_2 a() {
        t_2 deferred = new t_2<>(true);
        deferred.b0(null);
        return deferred;
    }
}

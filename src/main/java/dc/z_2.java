package dc;

public final class z_2 {
    /**
     * Unwraps an x_2 state into Db.t_2.a of its cause; other states pass through.
     */
    public static final Object a(Object state) {
        return state instanceof x_2 ? Db.t_2.a(((x_2) state).a) : state;
    }
}

/*
 * A context element, keyed by the shared Key, that holds the string map e_2.b() returned when it
 * was constructed. A and P0 both install a map through e_2.c, and call e_2.a instead when the map
 * is null.
 */
package state.store;

import Hb.h;

import Ve.e_2;

import coroutines.W0_2;

import java.util.Map;

public final class StateStore extends Hb.a_2 implements W0_2 {
    public static final StateKey Key = new StateKey();
    private final Map<String, String> values;

    public static final class StateKey implements h.b_2<StateStore> {
    }

    public StateStore() {
        // The argument is ignored; both constructors capture the map the same way.
        this(null);
    }

    public StateStore(Object unused) {
        super(Key);
        this.values = e_2.b();
    }

    // Installs the captured values and hands back the ones that were active before.
    @Override
    public final Object A(h context) {
        // Read before installing, so it reflects the state that held before this call.
        Map<String, String> previous = e_2.b();
        Map<String, String> current = this.values;
        if (current == null) {
            e_2.a();
        } else {
            e_2.c(current);
        }
        return previous;
    }

    @Override
    public final void P0(Object obj) {
        Map map = (Map) obj;
        if (map == null) {
            e_2.a();
        } else {
            e_2.c(map);
        }
    }
}

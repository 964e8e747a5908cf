/*
 * Predicate over a Deferred, with a nested holder exposing one shared Predicates instance and a
 * NONE constant.
 */
package app.coroutines;

import kotlinx.coroutines.Deferred;

public interface CancelPredicate {
    Boolean test(Deferred contextAware);

    final class Predicates {
        public static final int NONE = 0;
        static final Predicates instance = new Predicates();
    }

    Predicates predicates = Predicates.instance;
}

/*
 * Root decoration type; None and Default are stateless singletons reached through their INSTANCE
 * fields.
 */
package ticket.element;

/**
 * Representa uma decoração visual.
 */
public interface Decoration {

    final class None implements Decoration {
        public static final None INSTANCE = new None();
    }

    final class Default implements Decoration {
        public static final Default INSTANCE = new Default();
    }
}

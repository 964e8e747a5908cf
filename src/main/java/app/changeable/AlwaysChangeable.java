package app.changeable;

/**
 * Deserialized from type "always"; isChangeable always returns true.
 */
public final class AlwaysChangeable extends ChangeableIf {
    @Override // app.changeable.ChangeableIf
    public final boolean isChangeable() {
        return true;
    }
}

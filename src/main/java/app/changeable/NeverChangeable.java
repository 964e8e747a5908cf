package app.changeable;

/**
 * Deserialized from type "never"; isChangeable always returns false.
 */
public final class NeverChangeable extends ChangeableIf {
    @Override // app.changeable.ChangeableIf
    public final boolean isChangeable() {
        return false;
    }
}

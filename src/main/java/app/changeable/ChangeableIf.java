package app.changeable;

/**
 * Read from a JSON "type" field by ChangeableIfDeserializer.
 */
public abstract class ChangeableIf {
    public abstract boolean isChangeable();
}

/*
 * Checked exception that carries only a message string.
 */
package app.registry;

public final class RegistryException extends Exception {
    public RegistryException(String message) {
        super(message);
    }
}

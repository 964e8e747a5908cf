/*
 * An empty throwable type with no fields or methods of its own.
 */
package app.pigeon;

public final class BridgeException extends Throwable {}

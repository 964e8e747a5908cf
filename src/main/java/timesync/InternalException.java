/*
 * A package-private Throwable with no message that extends Throwable directly, not Exception.
 */
package timesync;

final class InternalException extends Throwable {
    public InternalException() {
    }
}

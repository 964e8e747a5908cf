/*
 * Wraps a Runnable and runs it on the calling thread when execute is called.
 */
package app.sqlite;

public final class Executable {
    final Runnable runnable;

    public Executable(final Runnable runnable) {
        this.runnable = runnable;
    }

    public final void execute() {
        this.runnable.run();
    }
}

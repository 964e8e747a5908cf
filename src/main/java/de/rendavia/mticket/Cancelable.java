package de.rendavia.mticket;

/**
 * Work that can be cancelled; a running request checks this when it has finished.
 */
public interface Cancelable {
    /**
     * Returns true once the work has been cancelled.
     */
    boolean isCancelled();
}

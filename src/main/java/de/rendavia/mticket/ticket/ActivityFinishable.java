package de.rendavia.mticket.ticket;

/**
 * This is a simple interface for providing a compatible interface for all
 * activities which wishes to finish themselves.
 *
 */
public interface ActivityFinishable {
    /**
     * Issue the finish event of the underlying activity implementation.
     */
    void finish();
}

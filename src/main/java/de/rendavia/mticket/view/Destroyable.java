package de.rendavia.mticket.view;

/**
 * Lets an owner release what an object holds once it is no longer needed.
 */
public interface Destroyable {

    /**
     * Declares no exception, so an implementation must handle its own release failures.
     */
    void destroy();
}

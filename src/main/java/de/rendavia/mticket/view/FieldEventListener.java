package de.rendavia.mticket.view;

/**
 * Receives the events a FieldHandler dispatches, in the order the listeners were added.
 */
public interface FieldEventListener {

    /**
     * One event per call; an unchecked exception thrown here reaches the dispatching FieldHandler.
     */
    void onFieldEvent(FieldEvent event);
}

/*
 * Predicate that decides, through accept, whether a given ValueListener is let through.
 */
package de.rendavia.mticket.model.manifest;

public interface ListenerFilter {
    boolean accept(ValueListener valueListener);
}

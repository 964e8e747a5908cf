/*
 * Abstract base whose subclasses answer whether something may be changed.
 */
package de.rendavia.mticket.model.content;

public abstract class ChangeableIf {
    public abstract boolean isChangeable();
}

/*
 * ChangeableIf variant whose isChangeable answers false in every case, checking no condition.
 */
package de.rendavia.mticket.model.content;

public final class ChangeableIfNever extends ChangeableIf {
    @Override // de.rendavia.mticket.model.content.ChangeableIf
    public final boolean isChangeable() {
        return false;
    }
}

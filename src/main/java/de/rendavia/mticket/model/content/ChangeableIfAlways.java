/*
 * ChangeableIf variant whose isChangeable answers true in every case, checking no condition.
 */
package de.rendavia.mticket.model.content;

public final class ChangeableIfAlways extends ChangeableIf {
    @Override // de.rendavia.mticket.model.content.ChangeableIf
    public final boolean isChangeable() {
        return true;
    }
}

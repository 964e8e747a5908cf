/*
 * Immutable value holding a nested scroll mode and four flags (enabled, draggable, clickable,
 * focusable), which both constructors set to true. The no-argument constructor uses Inherit.
 * equals compares all five fields, and hashCode folds the same five in the same order, so equal
 * instances hash alike.
 */
package app.sheet;

public final class SheetBehavior {
    private final boolean enabled;
    private final boolean draggable;
    private final NestedScrollMode mode;
    private final boolean clickable;
    private final boolean focusable;

    /**
     * mode is stored as given. A null mode would make hashCode throw NullPointerException.
     */
    public SheetBehavior(NestedScrollMode mode) {
        enabled = true;
        draggable = true;
        this.mode = mode;
        clickable = true;
        focusable = true;
    }

    public SheetBehavior() {
        this(NestedScrollMode.Inherit);
    }

    public final boolean isFocusable() {
        return focusable;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isDraggable() {
        return draggable;
    }

    public final NestedScrollMode getMode() {
        return mode;
    }

    public final boolean isClickable() {
        return clickable;
    }

    @Override
    public final boolean equals(Object o1) {
        if (this == o1) {
            return true;
        }
        if (!(o1 instanceof SheetBehavior)) {
            return false;
        }
        SheetBehavior other = (SheetBehavior) o1;
        boolean enabled = other.enabled;
        if (this.enabled != enabled) {
            return false;
        }
        if (draggable != other.draggable) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough.
        if (mode != other.mode) {
            return false;
        }
        if (clickable != other.clickable) {
            return false;
        }
        return focusable == other.focusable;
    }

    @Override
    public final int hashCode() {
        // Worked example with all flags true, where Boolean.hashCode(true) is 1231: hash is
        // (1231*31+1231)*31 = 1221152. The result is then 961*m + 1173566464 with int wraparound,
        // where m is mode.hashCode(), an identity hash that can vary between runs.
        int hash = (Boolean.hashCode(enabled) * 31 + Boolean.hashCode(this.draggable)) * 31;
        int hash1 = ((mode.hashCode() + hash) * 31 + Boolean.hashCode(clickable)) * 31;
        return Boolean.hashCode(focusable) + hash1;
    }
}

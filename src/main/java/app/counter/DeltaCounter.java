/*
 * Keeps a mutable int count that starts at zero, changes through add or setCount, and takes part
 * in equality, hashing and printing by that count alone.
 */
package app.counter;

public final class DeltaCounter {
    private int count = 0;

    public DeltaCounter() {
        this(0);
    }

    // The argument is ignored; the count always starts at zero.
    public DeltaCounter(int initialCount) {
    }

    public final int getCount() {
        return count;
    }

    public final void add(int amount) {
        // Plain int addition: a negative amount lowers the count, and a sum past Integer.MAX_VALUE
        // wraps to a negative value.
        count += amount;
    }

    public final void setCount(int value) {
        count = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaCounter)) {
            return false;
        }
        DeltaCounter other = (DeltaCounter) o;
        // Equality depends only on the current count, so two counters that are equal now can
        // differ after either one changes.
        return count == other.count;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(count);
    }

    @Override
    public final String toString() {
        return new StringBuilder("DeltaCounter(count=").append(count).append(')').toString();
    }
}

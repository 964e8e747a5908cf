/*
 * Yields either a fixed log text or an object from a factory or constructor, picked by the index
 * given at construction. Cases 1, 2 and 4 make their call on every invoke, and the lock case
 * builds a new lock named for ticket storage each time.
 */
package app.task;

import app.function.Function0;
import app.logging.TaggedLogger;
import locks.ReentrantLock;
import time.Clock;

public final class SimpleTask implements Function0 {
    public final int index;

    public SimpleTask(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Any index outside 0 to 4 falls to the default text.
        switch (this.index) {
            case 0: {
                return "sending stop lost";
            }
            case 1: {
                return Clock.create();
            }
            case 2: {
                return TaggedLogger.create();
            }
            case 3: {
                return "FillNodeLeafs: node.leafs are set. returning";
            }
            case 4: {
                return new ReentrantLock("TicketStorage");
            }
            default: {
                return "set selectedchild called";
            }
        }
    }
}

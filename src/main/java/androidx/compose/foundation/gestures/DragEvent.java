/*
 * Fixed family of drag events: a start with its point, a move with its delta, a stop with its
 * velocity, and a cancel with no data. Points, deltas and velocities are carried as packed long
 * values. Each nested subclass chains through DragEvent(int).
 */
package androidx.compose.foundation.gestures;

public abstract class DragEvent {

    public static final class DragDelta extends DragEvent {
        private final long delta;

        public DragDelta(long delta) {
            super(0);
            this.delta = delta;
        }

        public final long getDelta() {
            return this.delta;
        }
    }

    public static final class DragStopped extends DragEvent {
        private final long velocity;

        public DragStopped(long velocity) {
            super(0);
            this.velocity = velocity;
        }

        public final long getVelocity() {
            return this.velocity;
        }
    }

    public static final class DragCancelled extends DragEvent {
        /**
         * Cancel carries no state, so one shared instance can stand in for every cancel.
         */
        public static final DragCancelled INSTANCE = new DragCancelled(0);

        public DragCancelled(int marker) {
            super(marker);
        }
    }

    public static final class DragStarted extends DragEvent {
        private final long startPoint;

        public DragStarted(long startPoint) {
            super(0);
            this.startPoint = startPoint;
        }

        public final long getStartPoint() {
            return this.startPoint;
        }
    }

    private DragEvent() {
    }

    /**
     * The int argument is ignored; this constructor only forwards to the private no-arg one.
     */
    public DragEvent(int marker) {
        this();
    }
}

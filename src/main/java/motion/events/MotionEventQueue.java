/*
 * Keeps copies of motion events under rising numeric ids so they can be handed back later by id.
 * storeEvent copies the event, takes the next id from a process-wide counter and records that id
 * in a min-priority queue. takeEvent first drops every stored event with a smaller id, so ids are
 * meant to be taken in rising order.
 */
package motion.events;

import android.util.LongSparseArray;
import android.view.MotionEvent;

import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class MotionEventQueue {

    public static final class EventId {
        /**
         * Shared by all ids; the first id handed out is 1.
         */
        private static final AtomicLong counter = new AtomicLong(0L);
        private final long value;
        private EventId(long value) {
            this.value = value;
        }
        public static EventId next() {
            return new EventId(counter.incrementAndGet());
        }
        /**
         * Wraps any value without advancing the counter.
         */
        public static EventId of(long value) {
            return new EventId(value);
        }
        public final long getValue() {
            return value;
        }
    }

    private final LongSparseArray<MotionEvent> events = new LongSparseArray<>();
    /**
     * Min-heap, so peek yields the oldest id still held.
     */
    private final PriorityQueue<Long> pendingIds = new PriorityQueue<>();

    private static MotionEventQueue instance;

    private MotionEventQueue() {}

    public static MotionEventQueue getInstance() {
        if (instance == null) {
            instance = new MotionEventQueue();
        }
        return instance;
    }

    /**
     * With ids 3, 4 and 5 stored, taking 5 discards 3 and 4 and returns the event for 5; taking 4
     * afterwards returns null.
     */
    public final MotionEvent takeEvent(EventId id) {
        // discard events stored before the requested one
        while (!pendingIds.isEmpty() && pendingIds.peek() < id.value) {
            events.remove(pendingIds.poll());
        }
        if (!pendingIds.isEmpty() && pendingIds.peek() == id.value) {
            pendingIds.poll();
        }

        MotionEvent event = events.get(id.value);
        events.remove(id.value);
        return event;
    }

    public final EventId storeEvent(MotionEvent event) {
        EventId eventId = EventId.next();
        // Stores a copy, so the caller's own event is not kept.
        events.put(eventId.getValue(), MotionEvent.obtain(event));
        pendingIds.add(eventId.getValue());
        return eventId;
    }
}

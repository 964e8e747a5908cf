/*
 * Runs Task2 instances on new threads in submission order, keeping at most three in the running
 * list. enqueue starts the head of the queue only when fewer than three are running, and
 * onFinished removes a task and starts the next queued one.
 */
package task.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskScheduler {

    private static final int THREAD_COUNT = 3;

    private List<Task2> running = Collections.synchronizedList(new ArrayList<Task2>());
    private List<Task2> queued = Collections.synchronizedList(new ArrayList<Task2>());

    private TaskScheduler() {
    }

    private void startNext() {
        // The isEmpty check is repeated inside the lock, so a task is taken from the queue only
        // while the scheduler's monitor is held.
        if (!queued.isEmpty()) {
            synchronized (this) {
                if (!queued.isEmpty()) {
                    Task2 task = queued.get(0);
                    queued.remove(0);
                    running.add(task);
                    new Thread(task).start();
                }
            }

        }
    }

    public final void enqueue(Task2 task) {
        synchronized (this) {
            queued.add(task);
            // Only one task starts per enqueue; further queued tasks wait for onFinished calls.
            if (running.size() < THREAD_COUNT) {
                startNext();
            }
        }
    }

    public final void onFinished(Task2 task) {
        synchronized (this) {
            running.remove(task);
            startNext();
        }
    }

    /**
     * Holder class that the JVM initializes on first use, which creates the single scheduler
     * lazily.
     */
    static final class SchedulerHolder {
        static final TaskScheduler instance = new TaskScheduler();
    }

}

/*
 * Base task for the shared TaskScheduler: submit queues it, and run must call finish when done to
 * free a running slot.
 */
package task.scheduler;

public abstract class Task2 implements Runnable {

    public final void submit() {
        TaskScheduler.SchedulerHolder.instance.enqueue(this);
    }

    protected final void finish() {
        TaskScheduler.SchedulerHolder.instance.onFinished(this);
    }

    @Override
    public void run() {
        // To be overridden by implementors
    }

}

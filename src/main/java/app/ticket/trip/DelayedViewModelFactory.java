/*
 * Builds the trip screen's view model through a TaskFactory, always passing the same fixed delay.
 */
package app.ticket.trip;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class DelayedViewModelFactory implements ViewModelProvider.Factory {
    final TaskFactory taskFactory;
    final long delayMillis;

    DelayedViewModelFactory(TaskFactory taskFactory, long delayMillis) {
        this.taskFactory = taskFactory;
        this.delayMillis = delayMillis;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is never read: the result is always the TaskFactory's TripViewModel, cast to
        // the T the caller asked for.
        return (T) taskFactory.createTask(delayMillis);
    }
}

/*
 * Abstract coroutine context that also acts as a ProductRepository, sending scheduleResume calls
 * to the interface's shared default implementation.
 */
package dispatch;

import context.TaskContext;

import coroutine.CoroutineContext;
import coroutine.Disposable;
import coroutine.ProductRepository;

public abstract class Dispatcher extends CoroutineContext implements ProductRepository
{
    /**
     * The marker argument is ignored; it only routes to the private constructor.
     */
    public Dispatcher(int marker)
    {
        this();
    }

    private Dispatcher()
    {
    }

    @Override
    public Disposable scheduleResume(long timeMillis, Runnable task, TaskContext context)
    {
        return ProductRepository.Defaults.scheduleResume(timeMillis, task, context);
    }
}

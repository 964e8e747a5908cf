package de.rendavia.ticketkauf.exceptionhandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This Manager takes the default {@link Thread.UncaughtExceptionHandler} and a list of
 * further exception handlers and notifies them on upcoming exceptions. The default
 * {@link Thread.UncaughtExceptionHandler} is always notified last.
 * 
 */
public class EosExceptionHandlerComposite implements Thread.UncaughtExceptionHandler
{

	/**
	 * Listeners run in insertion order, all before defaultUEH.
	 */
	protected List<Thread.UncaughtExceptionHandler> exceptionHandlers;
	/**
	 * The default handler is captured in the constructor, so the composite must be built before it
	 * is installed as the default. Otherwise it would capture itself and recurse.
	 */
	protected Thread.UncaughtExceptionHandler defaultUEH;

	public EosExceptionHandlerComposite()
	{
		// init list of exception listeners
		exceptionHandlers = new ArrayList<Thread.UncaughtExceptionHandler>();
		// remember the current default exception handler
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Adds an exception listener to this composite.
	 * 
	 * @param exceptionHandler
	 */
	public void addExceptionListener(Thread.UncaughtExceptionHandler exceptionHandler)
	{
		// Duplicates are kept, so a handler added twice is called twice.
		this.exceptionHandlers.add(exceptionHandler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exc)
	{
		// firstly notify the custom exception listeners ...
		for (Thread.UncaughtExceptionHandler e : exceptionHandlers)
		{
			// If a listener throws, the remaining listeners and the default handler are skipped.
			e.uncaughtException(thread, exc);
		}
		// ... now notify the default exception handler
		defaultUEH.uncaughtException(thread, exc);

	}

}

package de.rendavia.ticketkauf.exceptionhandler;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.exception.AuthRequiredException;
import de.rendavia.mticket.model.log.GelfLogMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 
 * This custom exception handler handles upcoming exceptions and tries to send
 * the cause to graylog.
 * 
 */
public class EosDirectHTTPExceptionHandler implements Thread.UncaughtExceptionHandler
{

	/**
	 * Log tag constant; nothing in this class reads it.
	 */
	private static final String TAG = "EosDirectHTTPExceptionHandler";

	private Context mContext;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * 
	 *            the context
	 */
	public EosDirectHTTPExceptionHandler(Context context)
	{
		this.mContext = context;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable exc)
	{

		// The active backend decides whether crashes are reported; when it says no, nothing is
		// logged or stored.
		if (BackendManager.getActiveBackend().shouldReportCrash())
		{
			try
			{

				// The log message is stored on a separate thread so that the crashing thread can
				// bound its wait with join below.
				final Thread logThread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						logToGraylog(exc);
					}
				});
				logThread.start();

				// wait at most 10 seconds for the log message to be stored
				logThread.join(10000L);
			}
			catch (Exception e)
			{
				// Failures here are only printed; they must not escape the crash handler.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Send the cause of an uncaught exception to graylog.
	 * 
	 * @param exc
	 *            the exception
	 */
	private void logToGraylog(Throwable exc)
	{
		// Authentication-required exceptions are never reported.
		if (exc instanceof AuthRequiredException)
		{
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exc.printStackTrace(pw);

		// The full stack trace becomes the long message; the short message is "SimpleClassName:
		// message", which can end in "null" when the exception has no message.
		String msg = "Exception: " + sw.toString(); // stack trace as a
													// string
		logToGraylog(exc.getClass().getSimpleName() + ": " + exc.getMessage(), msg);
	}

	/**
	 * Logs a specific message in the graylog system.
	 * 
	 * @param msg_short
	 *            the short error message
	 * @param msg
	 *            the error message
	 */
	private void logToGraylog(String msg_short, String msg)
	{

		// The message is written through the repository wrapper at error level, stamped with the
		// current time.
		GelfLogMessage logMessage = new GelfLogMessage(GelfLogMessage.LogLevel.LEVEL_ERROR, msg_short, mContext);
		logMessage.setDate(new Date());
		logMessage.setMessage(msg);
		new LogMessageRepositoryWrapper(mContext).insertLogMessage(logMessage);

	}

}

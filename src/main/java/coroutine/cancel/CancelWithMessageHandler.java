package coroutine.cancel;

import app.core.Unit;

import app.function.Function1;

import app.coroutine.Job;

import java.util.concurrent.CancellationException;

/**
 * Completion handler that forwards a failure to the held job as a cancellation.
 */
public final class CancelWithMessageHandler implements Function1 {
   final Job job;

   public CancelWithMessageHandler(Job job) {
      this.job = job;
   }

   @Override
   public final Object invoke(final Object obj) {
      // Cancels the job with the cause's message, only when a cause is given
      Throwable cancellation = (obj != null ? new CancellationException(((Throwable) obj).getMessage()) : null);
      if (cancellation != null) {
        job.cancel((CancellationException) cancellation);
      }

      return Unit.INSTANCE;
   }
}

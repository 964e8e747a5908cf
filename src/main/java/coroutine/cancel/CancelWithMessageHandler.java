package coroutine.cancel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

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

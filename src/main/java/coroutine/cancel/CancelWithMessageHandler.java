/*
 * Cancels the held job with a new CancellationException that carries the message of the Throwable
 * passed in. A null argument leaves the job running. Unit is returned either way.
 */
package coroutine.cancel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

public final class CancelWithMessageHandler implements Function1 {
   final Job job;

   public CancelWithMessageHandler(Job job) {
      this.job = job;
   }

   @Override
   public final Object invoke(final Object cause) {
      // Cancels the job with the cause's message, only when a cause is given
      Throwable cancellation = (cause != null ? new CancellationException(((Throwable) cause).getMessage()) : null);
      if (cancellation != null) {
        job.cancel((CancellationException) cancellation);
      }

      return Unit.INSTANCE;
   }
}

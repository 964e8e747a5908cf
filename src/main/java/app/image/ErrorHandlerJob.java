/*
 * Context element under the given key that receives errors as a ResultCallback and discards them.
 */
package app.image;

import callback.ResultCallback;

import coroutines.BaseContextElement;

import coroutines.ExecutionContext;

public final class ErrorHandlerJob extends BaseContextElement implements ResultCallback {
   public ErrorHandlerJob(ExecutionContext.Key key) {
      super(key);
   }

   // Errors are ignored.
   @Override
   public final void handleError(Throwable error) {
   }
}

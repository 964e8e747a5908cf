/*
 * Unchecked exception whose only state is the message passed to its constructor.
 */
package app.coroutines2;

public final class InvalidStateException extends RuntimeException
{
   public InvalidStateException(String message)
   {
      super(message);
   }
}

package app.info;

import app.function.Function1;
import core.Unit;

/**
 * Adapts an untyped one-argument call to the Long-typed callback. It converts any Number to a
 * long, so Integer 7 arrives as 7L. It returns Unit.
 */
final class LongCallbackAdapter implements Function1 {
  final Function1<Long, Unit> callback;
  
  LongCallbackAdapter(Function1<? super Long, Unit> callback)
  {
    this.callback = (Function1<Long, Unit>) callback;
  }
  
  @Override
  public final Object invoke(Object value)
  {
    // A null argument throws NullPointerException here, and a non-Number throws
    // ClassCastException.
    Long id = ((Number)value).longValue();
    this.callback.invoke(id);
    return Unit.INSTANCE;
  }
}

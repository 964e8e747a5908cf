/*
 * Runs a stored callback with the subscription id of a stored item. The id is read when invoke
 * runs, not when the action is built, and the action always returns Unit.
 */
package app.info;

import app.function.Function0;
import app.function.Function1;
import kotlin.Unit;
import subscription.items.SubscriptionDetailItem;

public final class ActionRunner implements Function0 {
  public final SubscriptionDetailItem item;
  
  public final Function1 callback;
  
  public ActionRunner(Function1 callback, SubscriptionDetailItem item)
  {
    this.callback = callback;
    this.item = item;
  }
  
  @Override
  public final Object invoke()
  {
    Long subscriptionId = this.item.getSubscriptionId();
    this.callback.invoke(subscriptionId);
    return Unit.INSTANCE;
  }
}

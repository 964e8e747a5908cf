/*
 * Emits the sticky button panel for a subscription item. Its visibility follows
 * item.isCancellable(), and its content is AnimatedBannerContent built from the item, the flag and
 * the callback. When the low two bits of the int argument equal 2 and the composer reports
 * skipping, nothing is emitted and the group is skipped.
 */
package app.info;

import app.function.Function1;
import app.function.Function2;
import core.Unit;
import lambda.ComposableLambdas;
import net.torranor.ConfigLambda;
import runtime.Composer;
import subscription.items.SubscriptionDetailItem;

final class PanelLambda implements Function2 {
  final SubscriptionDetailItem item;
  
  final Function1<Long, Unit> callback;
  
  final boolean flag;
  
  PanelLambda(SubscriptionDetailItem item, boolean flag, Function1<? super Long, Unit> callback)
  {
    this.item = item;
    this.flag = flag;
    this.callback = (Function1<Long, Unit>) callback;
  }
  
  @Override
  public final Object invoke(Object composer, Object param)
  {
    Composer compose = (Composer)composer;
    // Example: param 2 while skipping goes to skipToGroupEnd. Param 3, or any call where
    // isSkipping() is false, composes the panel.
    if (((((Number)param).intValue() & 0x3) == 2) && (compose.isSkipping()))
    {
      compose.skipToGroupEnd();
    }
    else
    {
      SubscriptionDetailItem item = this.item;
      boolean visible = item.isCancellable();
      androidx.compose.animation.w_2 transition = androidx.compose.animation.m_2.f();
      // The replace group keeps the remembered slot stable. ConfigLambda(1) is created only on the
      // first composition, when the slot still holds the empty marker, and is reused afterwards.
      compose.startReplaceGroup(-1748325586);
      Object remembered = compose.rememberedValue();
      if (remembered == Composer.Companion.getEmpty())
      {
        remembered = new ConfigLambda(1);
        compose.updateRememberedValue(remembered);
      }
      Function1 sizeLambda = (Function1)remembered;
      compose.endReplaceGroup();
      // The string is the label given to this visibility call. The content lambda is rebuilt from
      // the current item, flag and callback on every composition that is not skipped.
      androidx.compose.animation.l_2.b(visible, null, null, transition.c(androidx.compose.animation.m_2.h(sizeLambda)), "Sticky button panel", ComposableLambdas.create(-59281445, new AnimatedBannerContent(item, this.flag, this.callback), compose), compose, 224256);
    }
    return Unit.INSTANCE;
  }
}

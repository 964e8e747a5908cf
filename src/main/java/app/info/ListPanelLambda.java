/*
 * Captures everything SubscriptionList needs and replays it when invoked with a Composer and an
 * int. The constructor's last argument is kept as changed. On each call, changed is combined with
 * bit 0 and passed through CartProduct.updateFlags. The result goes in as the final argument,
 * after the composer.
 */
package app.info;

import app.function.Function1;
import app.function.Function2;
import app.image.ImageLoader;
import core.Unit;
import recompose.CartProduct;
import runtime.Composer;
import ui.CartItemGroups;

import java.util.List;

public final class ListPanelLambda implements Function2 {
  public final CartItemGroups.Companion holder;
  public final List groups;
  public final List items;
  public final boolean flag;
  public final int changed;
  public final ImageLoader loader;
  public final Function1 callback;
  
  public ListPanelLambda(List groups, List items, Function1 callback, boolean flag, ImageLoader loader, CartItemGroups.Companion holder, int version)
  {
    this.groups = groups;
    this.items = items;
    this.callback = callback;
    this.flag = flag;
    this.loader = loader;
    this.holder = holder;
    this.changed = version;
  }
  
  @Override
  public final Object invoke(Object composer, Object param)
  {
    Composer compose = (Composer)composer;
    ((Number)param).intValue();
    // Example: with changed 4, updateFlags receives 4 | 1 = 5. With changed 1, it receives 1,
    // because the bit is already set.
    int code = CartProduct.updateFlags(this.changed | 0x1);
    List groups = this.groups;
    List items = this.items;
    Function1 callback = this.callback;
    boolean flag = this.flag;
    ImageLoader loader = this.loader;
    CartItemGroups.Companion holder = this.holder;
    SubscriptionListKt.SubscriptionList(groups, items, callback, flag, loader, holder, compose, code);
    return Unit.INSTANCE;
  }
}

/*
 * Declares the field-injection entry points for the subscription detail and info fragments.
 */
package app.info;

public abstract class AbstractInjector {
  public abstract void inject(SubscriptionDetailFragment fragment);

  public abstract void inject(InfoFragment fragment);
}

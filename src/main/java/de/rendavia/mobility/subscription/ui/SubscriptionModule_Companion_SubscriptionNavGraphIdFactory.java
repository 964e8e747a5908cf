/*
 * Supplies the subscription navigation graph id as an Integer by delegating to the module's
 * companion; the factory holds no state, so one shared instance serves every caller.
 */
package de.rendavia.mobility.subscription.ui;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SubscriptionModule_Companion_SubscriptionNavGraphIdFactory implements Factory<Integer> {
  @Override
  public Integer get() {
    return subscriptionNavGraphId();
  }

  // InstanceHolder creates the shared instance only when this method first runs, through the JVM's
  // lazy class initialization.
  public static SubscriptionModule_Companion_SubscriptionNavGraphIdFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static int subscriptionNavGraphId() {
    return SubscriptionModule.Companion.subscriptionNavGraphId();
  }

  private static final class InstanceHolder {
    private static final SubscriptionModule_Companion_SubscriptionNavGraphIdFactory INSTANCE = new SubscriptionModule_Companion_SubscriptionNavGraphIdFactory();
  }
}

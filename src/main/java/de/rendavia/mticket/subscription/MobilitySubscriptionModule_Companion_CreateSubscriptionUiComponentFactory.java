/*
 * Supplies a SubscriptionUiComponent by delegating to the module companion's
 * createSubscriptionUiComponent. It passes a Context and the subscription use cases, both taken
 * from providers on each get call.
 */
package de.rendavia.mticket.subscription;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.subscription.api.SubscriptionUseCases;
import de.rendavia.mobility.subscription.ui.SubscriptionUiComponent;

import javax.inject.Provider;

public final class MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory implements Factory<SubscriptionUiComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionUseCases> subscriptionUseCasesProvider;

  public MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory(
      Provider<Context> contextProvider,
      Provider<SubscriptionUseCases> subscriptionUseCasesProvider) {
    this.contextProvider = contextProvider;
    this.subscriptionUseCasesProvider = subscriptionUseCasesProvider;
  }

  @Override
  public SubscriptionUiComponent get() {
    // Nothing is cached in this class, so every get call invokes the module method again with
    // freshly resolved arguments.
    return createSubscriptionUiComponent(contextProvider.get(), subscriptionUseCasesProvider.get());
  }

  public static MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory create(
      Provider<Context> contextProvider,
      Provider<SubscriptionUseCases> subscriptionUseCasesProvider) {
    return new MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory(contextProvider, subscriptionUseCasesProvider);
  }

  public static SubscriptionUiComponent createSubscriptionUiComponent(Context context,
      SubscriptionUseCases subscriptionUseCases) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a component obtained through this factory is never null.
    return Preconditions.checkNotNullFromProvides(MobilitySubscriptionModule.Companion.createSubscriptionUiComponent(context, subscriptionUseCases));
  }
}

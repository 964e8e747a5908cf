/*
 * Builds a SubscriptionUiComponent from a context and a use-case bundle by calling the companion's
 * createSubscriptionUiComponent. An instance holds one provider for each input and reads both on
 * every get(), so each call invokes the companion again. The static method serves callers that
 * already hold both values.
 */
package de.rendavia.mobility.subscription.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.subscription.api.SubscriptionUseCases;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SubscriptionUi_Companion_CreateSubscriptionUiComponentFactory implements Factory<SubscriptionUiComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionUseCases> subscriptionUseCasesProvider;

  public SubscriptionUi_Companion_CreateSubscriptionUiComponentFactory(
      Provider<Context> contextProvider,
      Provider<SubscriptionUseCases> subscriptionUseCasesProvider) {
    this.contextProvider = contextProvider;
    this.subscriptionUseCasesProvider = subscriptionUseCasesProvider;
  }

  @Override
  public SubscriptionUiComponent get() {
    // Reads the context provider first and then the use-case provider, and passes both values on
    // unchecked.
    return createSubscriptionUiComponent(contextProvider.get(), subscriptionUseCasesProvider.get());
  }

  public static SubscriptionUi_Companion_CreateSubscriptionUiComponentFactory create(
      Provider<Context> contextProvider,
      Provider<SubscriptionUseCases> subscriptionUseCasesProvider) {
    return new SubscriptionUi_Companion_CreateSubscriptionUiComponentFactory(contextProvider, subscriptionUseCasesProvider);
  }

  // checkNotNullFromProvides throws NullPointerException if the companion returns null, so a
  // caller never receives a null component.
  public static SubscriptionUiComponent createSubscriptionUiComponent(Context context,
      SubscriptionUseCases subscriptionUseCases) {
    return Preconditions.checkNotNullFromProvides(SubscriptionUi.Companion.createSubscriptionUiComponent(context, subscriptionUseCases));
  }
}

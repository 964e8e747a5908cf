/*
 * Creates SubscriptionViewModel instances from two use-case providers. In the subscription
 * component these providers read the use-case bundle, so get() fetches one use case of each kind
 * and builds a new view model. newInstance is the direct path when the caller already holds both
 * use cases.
 */
package de.rendavia.mobility.subscription.ui;

import dagger.internal.Factory;

import de.rendavia.mobility.subscription.api.CancelSubscriptionUseCase;
import de.rendavia.mobility.subscription.api.GetSubscriptionsUseCase;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  // Stored as providers rather than values, so each use case is fetched only when a view model is
  // built.
  private final Provider<GetSubscriptionsUseCase> getSubscriptionsUseCaseProvider;

  private final Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider;

  public SubscriptionViewModel_Factory(
      Provider<GetSubscriptionsUseCase> getSubscriptionsUseCaseProvider,
      Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider) {
    this.getSubscriptionsUseCaseProvider = getSubscriptionsUseCaseProvider;
    this.cancelSubscriptionUseCaseProvider = cancelSubscriptionUseCaseProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // No caching: two get() calls build two view models and read each provider twice in total, the
    // get-subscriptions provider before the cancel provider.
    return newInstance(getSubscriptionsUseCaseProvider.get(), cancelSubscriptionUseCaseProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<GetSubscriptionsUseCase> getSubscriptionsUseCaseProvider,
      Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider) {
    return new SubscriptionViewModel_Factory(getSubscriptionsUseCaseProvider, cancelSubscriptionUseCaseProvider);
  }

  // Passes both arguments straight to the constructor without null checks.
  public static SubscriptionViewModel newInstance(GetSubscriptionsUseCase getSubscriptionsUseCase,
      CancelSubscriptionUseCase cancelSubscriptionUseCase) {
    return new SubscriptionViewModel(getSubscriptionsUseCase, cancelSubscriptionUseCase);
  }
}

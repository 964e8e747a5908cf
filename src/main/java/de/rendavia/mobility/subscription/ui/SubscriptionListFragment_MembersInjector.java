/*
 * Sets the viewModelFactoryFactory field of a SubscriptionListFragment. injectMembers pulls a
 * value from the stored provider, while the static helper takes a value the caller already holds,
 * which is how the subscription component injects.
 */
package de.rendavia.mobility.subscription.ui;

import dagger.MembersInjector;

import de.rendavia.mobility.core.ui.ViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SubscriptionListFragment_MembersInjector implements MembersInjector<SubscriptionListFragment> {
  private final Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider;

  public SubscriptionListFragment_MembersInjector(
      Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider) {
    this.viewModelFactoryFactoryProvider = viewModelFactoryFactoryProvider;
  }

  public static MembersInjector<SubscriptionListFragment> create(
      Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider) {
    return new SubscriptionListFragment_MembersInjector(viewModelFactoryFactoryProvider);
  }

  // Reads the provider on each call, so injecting the same fragment twice reads it twice.
  @Override
  public void injectMembers(SubscriptionListFragment instance) {
    injectViewModelFactoryFactory(instance, viewModelFactoryFactoryProvider.get());
  }

  // Assigns the field directly, so the fragment must expose it beyond private; null is stored
  // without a check.
  public static void injectViewModelFactoryFactory(SubscriptionListFragment instance,
      ViewModelFactory.Factory viewModelFactoryFactory) {
    instance.viewModelFactoryFactory = viewModelFactoryFactory;
  }
}

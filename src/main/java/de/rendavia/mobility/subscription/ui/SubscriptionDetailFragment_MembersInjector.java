/*
 * Sets the viewModelFactoryFactory field of a SubscriptionDetailFragment. injectMembers pulls a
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
public final class SubscriptionDetailFragment_MembersInjector implements MembersInjector<SubscriptionDetailFragment> {
  private final Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider;

  public SubscriptionDetailFragment_MembersInjector(
      Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider) {
    this.viewModelFactoryFactoryProvider = viewModelFactoryFactoryProvider;
  }

  public static MembersInjector<SubscriptionDetailFragment> create(
      Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider) {
    return new SubscriptionDetailFragment_MembersInjector(viewModelFactoryFactoryProvider);
  }

  // Reads the provider on each call, so a fragment injected twice gets two separate reads.
  @Override
  public void injectMembers(SubscriptionDetailFragment instance) {
    injectViewModelFactoryFactory(instance, viewModelFactoryFactoryProvider.get());
  }

  // Writes the field directly, so the field cannot be private in the fragment; a null argument is
  // stored as is.
  public static void injectViewModelFactoryFactory(SubscriptionDetailFragment instance,
      ViewModelFactory.Factory viewModelFactoryFactory) {
    instance.viewModelFactoryFactory = viewModelFactoryFactory;
  }
}

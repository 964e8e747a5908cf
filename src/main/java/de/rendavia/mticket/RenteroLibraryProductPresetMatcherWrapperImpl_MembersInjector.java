/*
 * Dagger members injector that sets the coDispatchers and productPresetMatcher fields of a
 * RenteroLibraryProductPresetMatcherWrapperImpl after construction. The constructor, or create(),
 * keeps the two providers. injectMembers fetches one value from each and passes it to the static
 * inject method for that field, which writes the field directly. The field is named
 * productPresetMatcher while its type is RenteroLibraryProductPresetMatcher, so renaming the field
 * must be mirrored in injectProductPresetMatcher.
 */
package de.rendavia.mticket;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Field injector for RenteroLibraryProductPresetMatcherWrapperImpl. It assigns the fields
 * directly, so they must stay accessible from this package under these names.
 */
public final class RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector implements MembersInjector<RenteroLibraryProductPresetMatcherWrapperImpl> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<RenteroLibraryProductPresetMatcher> productPresetMatcherProvider;

  public RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<RenteroLibraryProductPresetMatcher> productPresetMatcherProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.productPresetMatcherProvider = productPresetMatcherProvider;
  }

  public static MembersInjector<RenteroLibraryProductPresetMatcherWrapperImpl> create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<RenteroLibraryProductPresetMatcher> productPresetMatcherProvider) {
    return new RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector(coDispatchersProvider, productPresetMatcherProvider);
  }

  @Override
  public void injectMembers(RenteroLibraryProductPresetMatcherWrapperImpl instance) {
    // The dispatchers are injected first and the preset matcher second. Each call asks the
    // providers again, so whether objects are shared depends on how those providers behave.
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectProductPresetMatcher(instance, productPresetMatcherProvider.get());
  }

  public static void injectCoDispatchers(
      RenteroLibraryProductPresetMatcherWrapperImpl instance, CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  public static void injectProductPresetMatcher(
      RenteroLibraryProductPresetMatcherWrapperImpl instance,
      RenteroLibraryProductPresetMatcher productPresetMatcher) {
    instance.productPresetMatcher = productPresetMatcher;
  }
}

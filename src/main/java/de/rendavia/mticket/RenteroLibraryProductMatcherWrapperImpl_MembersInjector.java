/*
 * Dagger members injector that fills the coDispatchers and renteroLibraryProductMatcher fields of
 * an already built RenteroLibraryProductMatcherWrapperImpl. The constructor, or create(), keeps
 * one provider per field. injectMembers takes one value from each provider and passes it to the
 * static inject method for that field, which assigns the field directly. The static inject methods
 * can also be called alone to set one field.
 */
package de.rendavia.mticket;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Field injector for RenteroLibraryProductMatcherWrapperImpl. It writes its two fields directly,
 * so both fields must stay non-private and keep these names.
 */
public final class RenteroLibraryProductMatcherWrapperImpl_MembersInjector implements MembersInjector<RenteroLibraryProductMatcherWrapperImpl> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider;

  public RenteroLibraryProductMatcherWrapperImpl_MembersInjector(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.renteroLibraryProductMatcherProvider = renteroLibraryProductMatcherProvider;
  }

  public static MembersInjector<RenteroLibraryProductMatcherWrapperImpl> create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider) {
    return new RenteroLibraryProductMatcherWrapperImpl_MembersInjector(coDispatchersProvider, renteroLibraryProductMatcherProvider);
  }

  @Override
  public void injectMembers(RenteroLibraryProductMatcherWrapperImpl instance) {
    // The dispatchers are assigned before the matcher. Each provider is asked once per
    // injectMembers call, so whether instances are shared depends on the providers passed in.
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectRenteroLibraryProductMatcher(instance, renteroLibraryProductMatcherProvider.get());
  }

  public static void injectCoDispatchers(RenteroLibraryProductMatcherWrapperImpl instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  public static void injectRenteroLibraryProductMatcher(
      RenteroLibraryProductMatcherWrapperImpl instance,
      RenteroLibraryProductMatcher renteroLibraryProductMatcher) {
    instance.renteroLibraryProductMatcher = renteroLibraryProductMatcher;
  }
}

/*
 * Fills the invocationRepository and coDispatchers fields of an InvocationRepositoryWrapper from
 * two providers. injectMembers resolves each provider once per call and delegates to the static
 * setters. Each setter assigns one field directly and can be used alone when the values already
 * exist.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvocationRepositoryWrapper_MembersInjector implements MembersInjector<InvocationRepositoryWrapper> {
  private final Provider<InvocationRepository> invocationRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public InvocationRepositoryWrapper_MembersInjector(
      Provider<InvocationRepository> invocationRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.invocationRepositoryProvider = invocationRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<InvocationRepositoryWrapper> create(
      Provider<InvocationRepository> invocationRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new InvocationRepositoryWrapper_MembersInjector(invocationRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(InvocationRepositoryWrapper instance) {
    // The repository is set before the dispatchers. Neither setter reads the other field, so the
    // order does not affect the result.
    injectInvocationRepository(instance, invocationRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectInvocationRepository(InvocationRepositoryWrapper instance,
      InvocationRepository invocationRepository) {
    instance.invocationRepository = invocationRepository;
  }

  public static void injectCoDispatchers(InvocationRepositoryWrapper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}

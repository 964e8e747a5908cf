/*
 * Creates InvocationListViewModel instances from an InvocationRepository provider. get resolves
 * the provider and calls newInstance, which runs the view model constructor.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvocationListViewModel_Factory implements Factory<InvocationListViewModel> {
  private final Provider<InvocationRepository> invocationRepositoryProvider;

  public InvocationListViewModel_Factory(
      Provider<InvocationRepository> invocationRepositoryProvider) {
    this.invocationRepositoryProvider = invocationRepositoryProvider;
  }

  @Override
  public InvocationListViewModel get() {
    // No caching here: every call builds a new view model from the provider's current value.
    return newInstance(invocationRepositoryProvider.get());
  }

  public static InvocationListViewModel_Factory create(
      Provider<InvocationRepository> invocationRepositoryProvider) {
    return new InvocationListViewModel_Factory(invocationRepositoryProvider);
  }

  public static InvocationListViewModel newInstance(InvocationRepository invocationRepository) {
    return new InvocationListViewModel(invocationRepository);
  }
}

/*
 * Creates InvocationRepositoryImpl instances around an InvocationDao from a provider. get resolves
 * the DAO and passes it to newInstance, which calls the constructor.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import dagger.internal.Factory;

import app.invocation.db.InvocationDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvocationRepositoryImpl_Factory implements Factory<InvocationRepositoryImpl> {
  private final Provider<InvocationDao> invocationDaoProvider;

  public InvocationRepositoryImpl_Factory(Provider<InvocationDao> invocationDaoProvider) {
    this.invocationDaoProvider = invocationDaoProvider;
  }

  @Override
  public InvocationRepositoryImpl get() {
    // The DAO provider is consulted on every get, so each call yields a new repository object.
    return newInstance(invocationDaoProvider.get());
  }

  public static InvocationRepositoryImpl_Factory create(
      Provider<InvocationDao> invocationDaoProvider) {
    return new InvocationRepositoryImpl_Factory(invocationDaoProvider);
  }

  public static InvocationRepositoryImpl newInstance(InvocationDao invocationDao) {
    return new InvocationRepositoryImpl(invocationDao);
  }
}

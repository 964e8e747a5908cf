/*
 * Dagger members injector that fills the logMessageRepository and coDispatchers fields of an
 * already constructed LogMessageRepositoryWrapper. create() captures the two providers, and
 * injectMembers() resolves each provider once per call and assigns the result through the static
 * helpers. The helpers write the fields directly, so those fields must stay visible within this
 * package.
 */
package de.rendavia.mticket.common;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class LogMessageRepositoryWrapper_MembersInjector implements MembersInjector<LogMessageRepositoryWrapper> {
  private final Provider<LogMessageRepository> logMessageRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public LogMessageRepositoryWrapper_MembersInjector(
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.logMessageRepositoryProvider = logMessageRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<LogMessageRepositoryWrapper> create(
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new LogMessageRepositoryWrapper_MembersInjector(logMessageRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(LogMessageRepositoryWrapper instance) {
    // The two fields are set one after the other, so if a provider throws partway through, the
    // instance is left half injected.
    injectLogMessageRepository(instance, logMessageRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  /**
   * This is static, so other generated code can inject a single field without holding the
   * providers.
   */
  public static void injectLogMessageRepository(
      LogMessageRepositoryWrapper instance, LogMessageRepository logMessageRepository) {
    instance.logMessageRepository = logMessageRepository;
  }

  public static void injectCoDispatchers(LogMessageRepositoryWrapper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}

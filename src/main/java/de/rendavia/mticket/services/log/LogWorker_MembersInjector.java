/*
 * Fills the three dependency fields of an already constructed LogWorker from Dagger providers. The
 * providers are stored at construction, and injectMembers asks each one for a value on every call,
 * then hands it to a static setter that writes the field directly. The static setters can also be
 * called on their own, by code that already holds instances rather than providers.
 */
package de.rendavia.mticket.services.log;

import dagger.MembersInjector;

import de.rendavia.mobileservice.log.LogRequestHandler;
import de.rendavia.mticket.common.LogMessageRepositoryImpl;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl;

import javax.inject.Provider;

public final class LogWorker_MembersInjector implements MembersInjector<LogWorker> {
  private final Provider<LogMessageRepositoryImpl> logMessageRepositoryProvider;

  private final Provider<LogRequestHandler> logRequestHandlerProvider;

  private final Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider;

  public LogWorker_MembersInjector(
      Provider<LogMessageRepositoryImpl> logMessageRepositoryProvider,
      Provider<LogRequestHandler> logRequestHandlerProvider,
      Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider) {
    this.logMessageRepositoryProvider = logMessageRepositoryProvider;
    this.logRequestHandlerProvider = logRequestHandlerProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  public static MembersInjector<LogWorker> create(
      Provider<LogMessageRepositoryImpl> logMessageRepositoryProvider,
      Provider<LogRequestHandler> logRequestHandlerProvider,
      Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider) {
    return new LogWorker_MembersInjector(logMessageRepositoryProvider, logRequestHandlerProvider, networkTimeUtilsProvider);
  }

  @Override
  public void injectMembers(LogWorker instance) {
    // Fields are set in order: repository, request handler, then network time utilities. Each
    // get() runs at injection time, so a provider that throws stops the sequence before the later
    // fields are assigned, which leaves the worker only partly filled.
    injectLogMessageRepository(instance, logMessageRepositoryProvider.get());
    injectLogRequestHandler(instance, logRequestHandlerProvider.get());
    injectNetworkTimeUtils(instance, networkTimeUtilsProvider.get());
  }

  public static void injectLogMessageRepository(LogWorker instance,
      LogMessageRepositoryImpl logMessageRepository) {
    instance.logMessageRepository = logMessageRepository;
  }

  public static void injectLogRequestHandler(LogWorker instance, LogRequestHandler logRequestHandler) {
    instance.logRequestHandler = logRequestHandler;
  }

  public static void injectNetworkTimeUtils(LogWorker instance, NetworkTimeUtilsImpl networkTimeUtils) {
    instance.networkTimeUtils = networkTimeUtils;
  }
}

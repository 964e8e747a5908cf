/*
 * Dagger factory that builds a LogMessageRepositoryImpl around a LogMessageDao. get() asks the
 * provider for a DAO on each call and hands it to newInstance, so every call makes a new
 * repository. create() wraps a provider, and newInstance() builds one directly from a DAO.
 */
package de.rendavia.mticket.common;

import dagger.internal.Factory;

import de.rendavia.mticket.peer.LogMessageDao;

import javax.inject.Provider;

public final class LogMessageRepositoryImpl_Factory implements Factory<LogMessageRepositoryImpl> {
  private final Provider<LogMessageDao> logMessageDaoProvider;

  public LogMessageRepositoryImpl_Factory(Provider<LogMessageDao> logMessageDaoProvider) {
    this.logMessageDaoProvider = logMessageDaoProvider;
  }

  @Override
  public LogMessageRepositoryImpl get() {
    return newInstance(logMessageDaoProvider.get());
  }

  public static LogMessageRepositoryImpl_Factory create(
      Provider<LogMessageDao> logMessageDaoProvider) {
    return new LogMessageRepositoryImpl_Factory(logMessageDaoProvider);
  }

  public static LogMessageRepositoryImpl newInstance(LogMessageDao logMessageDao) {
    return new LogMessageRepositoryImpl(logMessageDao);
  }
}

/*
 * Builds CacheDirectoryHandle objects from a directory chosen by the caller plus a
 * CoroutineContext taken from the injected provider. It takes the File as a call argument instead
 * of implementing Factory, and CacheDirectoryHandle_Factory_Impl forwards its create(File) calls
 * here.
 */
package de.rendavia.mobility.core.files;

import java.io.File;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class CacheDirectoryHandle_Factory {
  private final Provider<CoroutineContext> ioContextProvider;

  public CacheDirectoryHandle_Factory(Provider<CoroutineContext> ioContextProvider) {
    this.ioContextProvider = ioContextProvider;
  }

  public CacheDirectoryHandle get(File directory) {
    // The context provider is queried on every call, so each new handle gets whatever context the
    // provider yields at that moment.
    return newInstance(directory, ioContextProvider.get());
  }

  public static CacheDirectoryHandle_Factory create(Provider<CoroutineContext> ioContextProvider) {
    return new CacheDirectoryHandle_Factory(ioContextProvider);
  }

  public static CacheDirectoryHandle newInstance(File directory, CoroutineContext ioContext) {
    return new CacheDirectoryHandle(directory, ioContext);
  }
}

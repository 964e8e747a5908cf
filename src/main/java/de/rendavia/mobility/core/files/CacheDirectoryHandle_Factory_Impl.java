/*
 * Adapts CacheDirectoryHandle_Factory to the CacheDirectoryHandle.Factory interface, so callers
 * pass only a File and the delegate fills in the context.
 */
package de.rendavia.mobility.core.files;

import dagger.internal.InstanceFactory;

import java.io.File;

import javax.inject.Provider;

public final class CacheDirectoryHandle_Factory_Impl implements CacheDirectoryHandle.Factory {
  private final CacheDirectoryHandle_Factory delegateFactory;

  CacheDirectoryHandle_Factory_Impl(CacheDirectoryHandle_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CacheDirectoryHandle create(File directory) {
    return delegateFactory.get(directory);
  }

  public static Provider<CacheDirectoryHandle.Factory> create(
      CacheDirectoryHandle_Factory delegateFactory) {
    // Wraps a single adapter in a Provider that returns that same instance on each get(), since
    // the adapter holds no per-call state.
    return InstanceFactory.create(new CacheDirectoryHandle_Factory_Impl(delegateFactory));
  }
}

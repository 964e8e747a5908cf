/*
 * Supplies the CoroutineContext returned by the companion's ioContext(), throwing instead of
 * returning null. get() calls through on each request with no caching here, and create() returns
 * one stateless instance kept in the lazily initialised holder class.
 */
package de.rendavia.mobility.core.coroutines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.coroutines.CoroutineContext;

public final class DispatchersModule_Companion_IoContextFactory implements Factory<CoroutineContext> {
  @Override
  public CoroutineContext get() {
    return ioContext();
  }

  public static DispatchersModule_Companion_IoContextFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineContext ioContext() {
    return Preconditions.checkNotNullFromProvides(DispatchersModule.Companion.ioContext());
  }

  private static final class InstanceHolder {
    private static final DispatchersModule_Companion_IoContextFactory INSTANCE = new DispatchersModule_Companion_IoContextFactory();
  }
}

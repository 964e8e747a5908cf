/*
 * Supplies the CoroutineContext returned by the companion's coroutineContext() and throws if it is
 * null. The factory has no state, so create() hands out one shared instance kept in a nested
 * holder class, which the JVM initialises only when create() first touches it.
 */
package de.rendavia.mobility.core.coroutines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.coroutines.CoroutineContext;

public final class DispatchersModule_Companion_CoroutineContextFactory implements Factory<CoroutineContext> {
  @Override
  public CoroutineContext get() {
    return coroutineContext();
  }

  public static DispatchersModule_Companion_CoroutineContextFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineContext coroutineContext() {
    return Preconditions.checkNotNullFromProvides(DispatchersModule.Companion.coroutineContext());
  }

  private static final class InstanceHolder {
    private static final DispatchersModule_Companion_CoroutineContextFactory INSTANCE = new DispatchersModule_Companion_CoroutineContextFactory();
  }
}

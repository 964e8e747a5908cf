/*
 * Dagger factory that supplies the Json instance from
 * DefaultJsonModule.Companion.networkComponent(). create() hands out one shared factory held by a
 * lazily loaded holder class, and every get() asks the module again, failing if it returns null.
 */
package de.rendavia.mticket.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

/**
 * A {@link Factory} implementation providing the {@link Json} instance of the default json module.
 */
public final class DefaultJsonModule_Companion_NetworkComponentFactory implements Factory<Json> {
  @Override
  public Json get() {
    return networkComponent();
  }

  public static DefaultJsonModule_Companion_NetworkComponentFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static Json networkComponent() {
    return Preconditions.checkNotNullFromProvides(DefaultJsonModule.Companion.networkComponent());
  }

  private static final class InstanceHolder {
    private static final DefaultJsonModule_Companion_NetworkComponentFactory INSTANCE = new DefaultJsonModule_Companion_NetworkComponentFactory();
  }
}

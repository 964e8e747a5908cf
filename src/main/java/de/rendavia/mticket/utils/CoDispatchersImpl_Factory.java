/*
 * Dagger factory that builds a new CoDispatchersImpl on every get() call. The factory itself is a
 * single shared instance returned by create().
 */
package de.rendavia.mticket.utils;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoDispatchersImpl_Factory implements Factory<CoDispatchersImpl> {
  @Override
  public CoDispatchersImpl get() {
    return newInstance();
  }

  public static CoDispatchersImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoDispatchersImpl newInstance() {
    return new CoDispatchersImpl();
  }

  // Holder idiom: the JVM creates INSTANCE the first time create() touches this class, with no
  // explicit locking.
  private static final class InstanceHolder {
    private static final CoDispatchersImpl_Factory INSTANCE = new CoDispatchersImpl_Factory();
  }
}

/*
 * A singleton provider. On each call, get fetches the container from KoinHolder, passes it to
 * CoroutineDispatchers.setJson, and returns it.
 */
package de.rendavia.mticket.common;

import coroutines.CoroutineDispatchers;
import di.Provider;
import json.Json;

public final class SessionProvider implements Provider {
  public static SessionProvider getInstance() {
    return InstanceHolder.getInstance();
  }

  @Override
  public final Object get() {
    Json container = KoinHolder.getContainer();
    CoroutineDispatchers.setJson(container);

    return container;
  }

  /**
   * INSTANCE is created on the first getInstance call, and class initialization makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    private static final SessionProvider INSTANCE = new SessionProvider();

    static SessionProvider getInstance() {
      return INSTANCE;
    }
  }
}

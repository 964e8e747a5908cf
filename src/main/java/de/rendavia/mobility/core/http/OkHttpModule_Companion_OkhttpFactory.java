/*
 * Supplies an OkHttpClient by calling the companion's okhttp() method on each get(), with a null
 * check that throws instead of returning null. create() shares one stateless factory from the
 * holder class.
 */
package de.rendavia.mobility.core.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpModule_Companion_OkhttpFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return okhttp();
  }

  public static OkHttpModule_Companion_OkhttpFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient okhttp() {
    return Preconditions.checkNotNullFromProvides(OkHttpModule.Companion.okhttp());
  }

  private static final class InstanceHolder {
    private static final OkHttpModule_Companion_OkhttpFactory INSTANCE = new OkHttpModule_Companion_OkhttpFactory();
  }
}

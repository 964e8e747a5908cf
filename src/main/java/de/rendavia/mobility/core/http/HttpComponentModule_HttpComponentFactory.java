/*
 * Produces an HttpComponent by passing the OkHttpClient from the provider to the module object's
 * httpComponent method.
 */
package de.rendavia.mobility.core.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpComponentModule_HttpComponentFactory implements Factory<HttpComponent> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HttpComponentModule_HttpComponentFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public HttpComponent get() {
    // The client is read from the provider on each get(), and the module method runs again each
    // time.
    return httpComponent(okHttpClientProvider.get());
  }

  public static HttpComponentModule_HttpComponentFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HttpComponentModule_HttpComponentFactory(okHttpClientProvider);
  }

  public static HttpComponent httpComponent(OkHttpClient okHttpClient) {
    // The module is reached through its INSTANCE field, so no module object is injected; a null
    // return makes checkNotNullFromProvides throw rather than hand null on.
    return Preconditions.checkNotNullFromProvides(HttpComponentModule.INSTANCE.httpComponent(okHttpClient));
  }
}

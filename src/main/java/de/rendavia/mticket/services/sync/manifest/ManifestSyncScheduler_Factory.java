/*
 * Creates a ManifestSyncScheduler from a Context: get() takes the context from its provider and
 * passes it to newInstance, which calls the constructor. Each get() builds a new scheduler, and
 * both create and the constructor simply store the provider.
 */
package de.rendavia.mticket.services.sync.manifest;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestSyncScheduler_Factory implements Factory<ManifestSyncScheduler> {
  private final Provider<Context> contextProvider;

  public ManifestSyncScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ManifestSyncScheduler get() {
    return newInstance(contextProvider.get());
  }

  public static ManifestSyncScheduler_Factory create(Provider<Context> contextProvider) {
    return new ManifestSyncScheduler_Factory(contextProvider);
  }

  public static ManifestSyncScheduler newInstance(Context context) {
    return new ManifestSyncScheduler(context);
  }
}

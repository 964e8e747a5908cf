/*
 * Produces the subscription screens' NavGraphContributor from a context by delegating to the
 * companion's navGraphContributor.
 */
package de.rendavia.mobility.subscription.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.core.ui.NavGraphContributor;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SubscriptionUi_Companion_NavGraphContributorFactory implements Factory<NavGraphContributor> {
  private final Provider<Context> contextProvider;

  public SubscriptionUi_Companion_NavGraphContributorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavGraphContributor get() {
    // Reads the context provider and calls the companion again on every get(); nothing is cached.
    return navGraphContributor(contextProvider.get());
  }

  public static SubscriptionUi_Companion_NavGraphContributorFactory create(
      Provider<Context> contextProvider) {
    return new SubscriptionUi_Companion_NavGraphContributorFactory(contextProvider);
  }

  // checkNotNullFromProvides turns a null result from the companion into a NullPointerException.
  public static NavGraphContributor navGraphContributor(Context context) {
    return Preconditions.checkNotNullFromProvides(SubscriptionUi.Companion.navGraphContributor(context));
  }
}

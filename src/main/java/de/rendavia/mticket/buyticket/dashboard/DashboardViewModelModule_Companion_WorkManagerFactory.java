/*
 * Dagger factory that yields WorkManager from the module companion's workManager(Context). get()
 * resolves the Context provider on each call and delegates to the static workManager.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardViewModelModule_Companion_WorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> contextProvider;

  public DashboardViewModelModule_Companion_WorkManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    return workManager(contextProvider.get());
  }

  public static DashboardViewModelModule_Companion_WorkManagerFactory create(
      Provider<Context> contextProvider) {
    return new DashboardViewModelModule_Companion_WorkManagerFactory(contextProvider);
  }

  public static WorkManager workManager(Context context) {
    // A null result from the companion method fails here with an exception at injection time
    // instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(DashboardViewModelModule.Companion.workManager(context));
  }
}

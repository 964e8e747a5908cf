/*
 * Registers DashboardViewModel in Dagger's ViewModel map under its own class key, and supplies a
 * WorkManager obtained from the injected Context.
 */
package de.rendavia.mticket.buyticket.dashboard

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.work.WorkManager
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface DashboardViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(DashboardViewModel::class)
    fun provideDashboardViewModel(viewModel: DashboardViewModel): ViewModel

    companion object {

        @Provides
        fun workManager(context: Context): WorkManager {
            // getInstance hands back WorkManager's process-wide instance, not a new one per
            // injection.
            return WorkManager.getInstance(context)
        }

    }
}

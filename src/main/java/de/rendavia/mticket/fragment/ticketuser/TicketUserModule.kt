/*
 * Dagger module for the ticket-user feature. It binds the repository and wrapper interfaces to
 * their implementations. It adds the list and edit view models to a map of `ViewModel`s keyed by
 * class, so one factory can create either by class. It also supplies the app's internal files
 * directory as `File`.
 */
package de.rendavia.mticket.fragment.ticketuser

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryImpl
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryWrapper
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryWrapperImpl
import java.io.File

@Module
interface TicketUserModule {

    @Binds
    fun wrapper(ticketUserRepositoryWrapper: TicketUserRepositoryWrapperImpl):
            TicketUserRepositoryWrapper

    @Binds
    fun repository(ticketUserRepositoryImpl: TicketUserRepositoryImpl):
            TicketUserRepository

    @Binds
    @IntoMap
    @ViewModelKey(TicketUserListViewModel::class)
    fun provideTicketUserListViewModel(ticketUserListViewModel: TicketUserListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TicketUserEditViewModel::class)
    fun provideTicketUserEditViewModel(ticketUserEditViewModel: TicketUserEditViewModel): ViewModel

    companion object {
        /**
         * Because this `File` has no qualifier, every unqualified `File` injected from this
         * module's graph resolves to `context.filesDir`.
         */
        @Provides
        fun fileDir(context: Context): File {
            return context.filesDir
        }
    }
}

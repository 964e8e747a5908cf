/*
 * Builds the Dagger graph that supplies the native and web ticket screens with their view models,
 * dispatchers and ticket use cases. The factory binds the Android context, a time provider, a time
 * zone and the secured-ticket use case as fixed instances. A TicketUseCases component dependency
 * contributes the remaining use cases. Each activity first obtains the component from the factory,
 * then calls its inject overload before reading any injected field.
 */
package de.rendavia.mobility.ticket.ui

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import de.rendavia.mobility.core.coroutines.DispatchersModule
import de.rendavia.mobility.core.ui.ViewModelFactoryModule
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase
import de.rendavia.mobility.ticket.api.TicketNavigationComponent
import de.rendavia.mobility.ticket.api.TicketUseCases
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketActivityCompose
import de.rendavia.mobility.ticket.ui.webticket.WebTicketActivityCompose
import de.rendavia.networktime.TimeProvider
import java.time.ZoneId

/**
 * The modules supply the view-model map, the factory that reads it, and coroutine dispatchers.
 */
@Component(
    modules = [
        TicketRenderingModule::class,
        ShowTicketUseCaseModule::class,
        ViewModelFactoryModule::class,
        DispatchersModule::class,
    ],
    dependencies = [TicketUseCases::class],
)
/**
 * Bindings marked with this scope are created once per component instance, so screens injected
 * from one instance share them.
 */
@TicketRenderingScope
abstract class TicketRenderingComponent : TicketNavigationComponent {

    /**
     * Fills the native activity's injected fields and must run before the activity reads them.
     */
    abstract fun inject(ticketActivity: NativeTicketActivityCompose)
    abstract fun inject(ticketActivity: WebTicketActivityCompose)

    @Component.Factory
    interface Factory {
        // TicketUseCases has no BindsInstance because it is listed as a component dependency, so
        // its provision methods supply bindings.
        fun create(
            @BindsInstance context: Context,
            @BindsInstance timeProvider: TimeProvider,
            @BindsInstance zoneId: ZoneId,
            ticketUseCases: TicketUseCases,
            @BindsInstance getSecuredTicketUseCase: GetSecuredTicketUseCase,
        ): TicketRenderingComponent
    }
}

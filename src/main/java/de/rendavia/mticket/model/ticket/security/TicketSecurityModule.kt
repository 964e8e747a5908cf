package de.rendavia.mticket.model.ticket.security

import android.content.Context
import dagger.Module
import dagger.Provides
import de.rendavia.mticket.backend.BackendManager

@Module
interface TicketSecurityModule {
    companion object {
        /**
         * Resolved on every injection from whichever backend is active at that moment, so
         * switching backends changes the provider handed out; null without a secure-ticketing licence.
         */
        @Provides
        fun securityProvider(context: Context): TicketSecurityProvider? {
            return BackendManager.getActiveBackend()
                    .getTicketSecurityProvider(context)
        }
    }
}

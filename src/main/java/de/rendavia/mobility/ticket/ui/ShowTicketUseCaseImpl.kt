/*
 * Builds, but does not start, intents that open the native or the web ticket screen. Both intents
 * carry the same extras: the source key, the ticket id and the two optional colours. The companion
 * holds the names of those extras.
 */
package de.rendavia.mobility.ticket.ui

import android.content.Context
import android.content.Intent

import de.rendavia.mobility.ticket.api.ShowTicketUseCase
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketActivityCompose
import de.rendavia.mobility.ticket.ui.webticket.WebTicketActivityCompose

import javax.inject.Inject

internal class ShowTicketUseCaseImpl @Inject constructor(
    private val appContext: Context,
) : ShowTicketUseCase {

    override fun showNativeTicket(
        sourceKey: String,
        ticketId: String,
        primaryColor: Int?,
        onPrimaryColor: Int?,
    ): Intent = Intent(appContext, NativeTicketActivityCompose::class.java).addExtras(
        sourceKey,
        ticketId,
        primaryColor,
        onPrimaryColor,
    )

    override fun showWebViewTicket(
        sourceKey: String,
        ticketId: String,
        primaryColor: Int?,
        onPrimaryColor: Int?,
    ): Intent {
        return Intent(appContext, WebTicketActivityCompose::class.java).addExtras(
            sourceKey,
            ticketId,
            primaryColor,
            onPrimaryColor,
        )
    }

    /**
     * A null colour leaves its extra out entirely rather than storing a placeholder, so a missing
     * colour shows on the intent as an absent key; with primaryColor null and onPrimaryColor -1,
     * only the onPrimaryColor extra is set.
     */
    private fun Intent.addExtras(
        sourceKey: String,
        ticketId: String,
        primaryColor: Int?,
        onPrimaryColor: Int?,
    ): Intent {
        putExtra(EXTRA_SOURCE_KEY, sourceKey)
        putExtra(EXTRA_TICKET_ID, ticketId)
        primaryColor?.let { putExtra(EXTRA_PRIMARY_COLOR, it) }
        onPrimaryColor?.let { putExtra(EXTRA_ON_PRIMARY_COLOR, it) }
        return this
    }

    companion object {
        const val EXTRA_SOURCE_KEY: String = "sourceKey"
        const val EXTRA_TICKET_ID: String = "ticketId"

        const val EXTRA_PRIMARY_COLOR: String = "primaryColor"
        const val EXTRA_ON_PRIMARY_COLOR: String = "onPrimaryColor"
    }
}

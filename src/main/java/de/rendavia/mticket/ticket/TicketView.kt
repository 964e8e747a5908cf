/*
 * Contract for the ticket screen a presenter drives: template display, activation state, loading,
 * error dialogs and finishing.
 */
package de.rendavia.mticket.ticket

import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.BaseTicketTemplate

interface TicketView {

    /**
     * aztecContent is nullable, so the view must handle a template with no code content.
     */
    fun updateTicketTemplate(meta: BaseTicketMeta, template: BaseTicketTemplate, aztecContent: String?)

    fun setTemplate(meta: BaseTicketMeta, template: BaseTicketTemplate)

    fun setActivationPossible(enabled: Boolean)

    fun setActivationLoading(isLoading: Boolean)

    fun finish()

    fun showErrorDialog(message: DisplayableText?, finish: Boolean)

    fun showLoading(show: Boolean)
}

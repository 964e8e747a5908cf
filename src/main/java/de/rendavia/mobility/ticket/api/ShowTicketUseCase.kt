package de.rendavia.mobility.ticket.api

import android.content.Intent

/**
 * UseCase for opening a ticket presentation activity.
 */
interface ShowTicketUseCase {
    /**
     * Prepare an [Intent] to display a ticket interactively.
     *
     * @param sourceKey identifier of the base data source.
     * @param ticketId identifier of the ticket within the given data source.
     * @param themeColor Optional brand color used for rendering the header background.
     */
    @Deprecated(
        message = "use showNativeTicket",
        replaceWith = ReplaceWith("showNativeTicket(sourceKey, ticketId, themeColor, onPrimaryColor)")
    )
    /**
     * Only the deprecated entry point for showing a ticket, kept so existing callers still
     * compile. The old themeColor parameter maps onto primaryColor in showNativeTicket.
     */
    operator fun invoke(sourceKey: String, ticketId: String, themeColor: Int? = null): Intent {
        // Passes null for onPrimaryColor because this older signature has no contrast color, so
        // the header text color comes from the implementation's default.
        return showNativeTicket(sourceKey, ticketId, themeColor, null)
    }

    /**
     * Prepare an [Intent] to display a ticket interactively.
     *
     * @param sourceKey identifier of the base data source.
     * @param ticketId identifier of the ticket within the given data source.
     * @param primaryColor Optional brand color used for rendering the header background.
     * @param onPrimaryColor Optional brand color used for contrasting against header background.
     */
    fun showNativeTicket(
        sourceKey: String,
        ticketId: String,
        primaryColor: Int? = null,
        onPrimaryColor: Int? = null,
    ): Intent

    /**
     * Prepare an [Intent] to display a ticket interactively.
     *
     * @param sourceKey identifier of the base data source.
     * @param ticketId identifier of the ticket within the given data source.
     * @param themeColor Optional brand color used for rendering the header background.
     */
    @Deprecated(
        message = "use new method",
        replaceWith = ReplaceWith("showWebViewTicket(sourceKey, ticketId, themeColor, onPrimaryColor)"),
    )
    /**
     * This three-argument overload differs from the abstract one below only in arity. Its
     * defaulted themeColor lets callers pass just sourceKey and ticketId, which the four-argument
     * version does not allow.
     */
    fun showWebViewTicket(
        sourceKey: String,
        ticketId: String,
        themeColor: Int? = null,
    ): Intent {
        // Explicit null for onPrimaryColor selects the abstract four-argument overload. Omitting
        // it would make this call resolve to itself and recurse.
        return showWebViewTicket(sourceKey, ticketId, themeColor, null)
    }

    /**
     * Prepare an [Intent] to display a ticket interactively.
     *
     * @param sourceKey identifier of the base data source.
     * @param ticketId identifier of the ticket within the given data source.
     * @param primaryColor Optional brand color used for rendering the header background.
     * @param onPrimaryColor Optional brand color used for contrasting against header background.
     */
    fun showWebViewTicket(
        sourceKey: String,
        ticketId: String,
        primaryColor: Int?,
        onPrimaryColor: Int?,
    ): Intent
}

package de.rendavia.mticket.model.ticket.security;

/**
 * Callback for the result of a ticket security initialisation.
 */
public interface TicketSecurityInitialisationListener {

	/**
	 * Called when the initialisation has finished successfully.
	 */
	void onTicketSecurityInitialisationSuccessful();

	/**
	 * Called if the initialisation has failed.
	 *
	 * @param errorCode an error code describing the failure
	 * @param message   a human readable message about the error
	 */
	void onTicketSecurityInitialisationFailed(int errorCode, String message);
}

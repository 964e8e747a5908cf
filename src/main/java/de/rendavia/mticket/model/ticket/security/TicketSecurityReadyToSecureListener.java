package de.rendavia.mticket.model.ticket.security;

/**
 * Callback for the result of a ready-to-secure request.
 */
public interface TicketSecurityReadyToSecureListener {

	/**
	 * Called when the request has finished successfully.
	 */
	void onReadyToSecureSuccessful();

	/**
	 * Called when the request has failed.
	 *
	 * @param errorCode an error code describing the failure
	 * @param message   a human readable message about the error
	 */
	void onReadyToSecureFailed(int errorCode, String message);
}

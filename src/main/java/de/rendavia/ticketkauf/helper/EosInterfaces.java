package de.rendavia.ticketkauf.helper;

import android.os.Message;

import de.rendavia.mticket.model.buy.BuyResponse;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.model.payment.PaymentMethodAddResponse;
import de.rendavia.mticket.model.payment.PaymentMethodSetDefaultResponse;
import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Callback contracts used to pass backend results and auth or HTTP errors back to the UI.
 */
public class EosInterfaces
{

	// ---------------------------------------------------------------------------------
	// INTERFACES
	// ---------------------------------------------------------------------------------

	/**
	 * Interface which provides a listener for the case that when cart was edited at backend.
	 *
	 */
	public interface OnCartPriceAvailableListener
	{
		/**
		 * Receives the cart price response after the backend has priced the edited cart.
		 */
		public void onCartPriceAvailable(final CartPriceResponse response);
	}

	/**
	 * Interface which provides a listener for the case that when cart was edited at backend.
	 *
	 */
	public interface OnCartValidityInfoAvailableListener
	{
		/**
		 * Receives the same response type as the price listener, but is used for validity
		 * information.
		 */
		public void onCartValidityInfoAvailable(final CartPriceResponse response);
	}

	/**
	 * Interface which provides a listener for information when the user has bought a ticket.
	 *
	 */
	public interface OnProductBuyInfoAvailableListener
	{
		public void onProductBuyInfoAvailable(final BuyResponse response);
	}

	/**
	 * Interface which provides a listener for information when the user has not been logged in.
	 *
	 */
	public interface OnUserAuthentificationRequiredListener
	{
		/**
		 * The Message carries whatever the caller needs to continue after login.
		 */
		public void onUserAuthentificationRequired(final Message url_message);
	}

	/**
	 * Interface which provides a listener for information when the user did not confirm any user name.
	 *
	 */
	public interface OnUserAuthentificationConfirmationRequiredListener
	{
		/**
		 * Called when the user name has not been confirmed yet; the Message is passed on for later
		 * use.
		 */
		public void onUserAuthentificationConfirmationRequired(Message url_message);
	}

	/**
	 * Listener to propagate user authentication wrong for call, which has no own listener
	 *
	 */
	public interface OnUserAuthentificationWrongListener
	{
		/**
		 * Used only for calls that have no listener of their own to report wrong credentials.
		 */
		public void onUserAuthentificationWrong();
	}

	/**
	 * Interface which provides a listener to propagate that an http error has occurred.
	 *
	 */
	public interface OnErrorOccurredListener
	{
		/**
		 * Receives the HTTP status of a failed request.
		 */
		public void onErrorOccurred(final HttpResponseStatus status);
	}

	/**
	 * Interface to update payment ui
	 *
	 */
	public interface OnPaymentMethodEditListener
	{
		/**
		 * Called when add was performed
		 * @param response
		 */
		public void onPaymentAddInfoAvailable(final PaymentMethodAddResponse response);

		/**
		 * Called when set default was performed
		 * @param response
		 */
		public void onPaymentSetDefaultInfoAvailable(final PaymentMethodSetDefaultResponse response);
	}
}

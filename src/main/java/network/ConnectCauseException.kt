/*
 * Carries a connection failure message together with the throwable that caused it.
 */
package network

import java.net.ConnectException

public class ConnectCauseException(message: String, public override val cause: Throwable?) : ConnectException(message)

package ticket.security.mobileplus

import de.cydenor.etmo.api.error.MelridexError

/**
 * Wraps a MelridexError so it can be thrown; it carries no message.
 */
data class MelridexErrorException(
    private val melridexError: MelridexError
) : RuntimeException()

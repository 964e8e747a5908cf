package de.rendavia.mobility.ticket.security.mobileplus

import de.cydenor.etmo.api.error.MelridexError

/**
 * This is created without a cause. The error handler picks its dialog from melridexError.name.
 */
internal data class MelridexErrorException(val melridexError: MelridexError) : MobilePlusException()

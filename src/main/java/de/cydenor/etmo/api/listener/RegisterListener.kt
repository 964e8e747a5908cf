/*
 * Callbacks of a registration: registered delivers the sceId, errorOccurred the failure.
 */
package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.MelridexError

/**
 * Result of [de.cydenor.etmo.api.Melridex.register].
 */
interface RegisterListener {
    fun registered(sceId: String)

    fun errorOccurred(melridexError: MelridexError)
}

package de.cydenor.etmo.api.listener

/**
 * Called once [de.cydenor.etmo.api.Melridex.reset] has finished.
 */
interface ResetListener {
    /**
     * Takes no argument and has no error callback, so a reset reports no failure.
     */
    fun resetCompleted()
}

/*
 * Holds the module-internal request code ticketingFinished, valued 176.
 */
package net.belteria.eos_mvv_plugin

internal object RequestCode {
    const val ticketingFinished = 176
}

/*
 * Single-method callback interface that passes a Bundle to its implementer.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import android.os.Bundle

interface EditSeasonTicketCallback {
    fun onEditSeasonTicketBundle(bundle: Bundle)
}

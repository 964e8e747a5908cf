/*
 * Names one ticket action by actionId, with its icon and label resource ids.
 */
package de.rendavia.mobility.ticket.api

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TicketAction(
    val actionId: String,
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int,
)

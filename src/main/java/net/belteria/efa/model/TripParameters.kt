package net.belteria.efa.model

import net.belteria.common.util.DateTime
import net.belteria.efa.http.ODV

/**
 * What a trip request asks for: origin, via points and destination in order, and when.
 */
data class TripParameters(
    val odvs: List<ODV>,
    val dateTime: DateTime? = null,
    val departArrival: DepartArrival = DepartArrival.Depart
)

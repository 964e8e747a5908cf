/*
 * A serializable wrapper holding the list of GisArea entries under a fixed serial name.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.GisObjects")
class GisObjects(val areas: ArrayList<GisArea>)

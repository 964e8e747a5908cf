/*
 * Holds a serializable stop-zone choice for a relation: the starting and current ZoneInfo, the
 * zones to choose from, a price level, a stop id and a requested time written as ISO 8601. The
 * untyped get and set methods let code working only with ProductOptionInternal read or replace the
 * zone without knowing its type.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import ticketing.data.ZoneInfo

@Serializable
data class RelationIdStopZoneProductionOption(
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: ZoneInfo? = null,
    var actualData: ZoneInfo? = null,
    var priceLevel: String = "",
    var stopId: String = "",
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var requestedTime: DateTime? =  null,
    var availableDataList: List<ZoneInfo> = listOf()
) : ProductOptionInternal {
    /**
     * These constants are the default key and subtype, so an option built without arguments is
     * tagged RelationId and StopZone.
     */
    companion object {
        const val key = "RelationId"
        const val subType = "StopZone"
    }

    override fun setActualDataAny(value: Any?) {
        // A null value clears the zone; a value of any other type throws ClassCastException and
        // leaves actualData unchanged.
        this.actualData = value as ZoneInfo?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}

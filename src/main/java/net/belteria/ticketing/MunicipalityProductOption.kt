/*
 * Holds a municipality choice for a product option, keeping the fixed starting value apart from
 * the current one, which callers read or set as untyped values through the overridden
 * ProductOptionInternal methods.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class MunicipalityProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    var availableMunicipalities: List<Municipality>,
    val initialData: Municipality? = null,
    var actualData: Municipality? = null
) : ProductOptionInternal {
    companion object {
        const val key = "Municipality"
    }

    override fun setActualDataAny(value: Any?) {
        // The cast accepts null or a Municipality; any other type throws ClassCastException,
        // leaving actualData unchanged.
        actualData = value as Municipality?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    /**
     * initialData is a val, so this value never changes.
     */
    override fun getInitialDataAny(): Any? {
        return initialData
    }
}

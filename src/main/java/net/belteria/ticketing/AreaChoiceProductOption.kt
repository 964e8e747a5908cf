/*
 * Stores a chosen area as nullable initial and current strings, exposing them through
 * ProductOptionInternal's untyped accessors; optionKey defaults to the companion key.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * Product option holding the chosen area as string data.
 */
@Serializable
data class AreaChoiceProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null
) : ProductOptionInternal {
    companion object {
        const val key = "AreaChoice"
    }

    override fun setActualDataAny(value: Any?) {
        // Null clears the choice, while any non-null value that is not a String throws
        // ClassCastException here.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}

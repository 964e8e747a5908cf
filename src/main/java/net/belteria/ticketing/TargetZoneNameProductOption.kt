/*
 * Serializable product option keyed TargetZoneName by default, pairing a fixed initial string with
 * a mutable actual string that the untyped accessors expose.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class TargetZoneNameProductOption(
  override val optionKey: String = key,
  override val optionSubType: String = "",
  override val isFixed: Boolean = false,
  override val isVisible: Boolean = true,
  override val isOptional: Boolean = false,
  override var isEnabled: Boolean = true,
  val initialData: String? = null,
  var actualData: String? = null
) : ProductOptionInternal{
  companion object {
    const val key = "TargetZoneName"
  }
  override fun getActualDataAny(): Any? = actualData

  override fun getInitialDataAny(): Any? = initialData

  override fun setActualDataAny(value: Any?) {
    // Null or a String passes; any other type throws ClassCastException and actualData stays
    // unchanged.
    actualData = value as String?
  }

}

/*
 * Wraps an arbitrary value as a parcelable format argument. Instances come only from ofValue, and
 * getValue returns that same object unchanged.
 */
package app.ui.error

import de.rendavia.mobility.core.ui.FormatArg
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
@JvmInline
value class AnyFormatArg private constructor(private val value: @RawValue Any) : FormatArg {

    companion object {
        fun ofValue(value: Any): AnyFormatArg {
            return AnyFormatArg(value)
        }
    }

    fun getValue(): Any {
        return value
    }

    override fun toString(): String {
        return "AnyFormatArg(arg=$value)"
    }
}

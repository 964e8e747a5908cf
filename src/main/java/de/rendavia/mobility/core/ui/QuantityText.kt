/*
 * Wraps a plurals resource id, a count and format arguments as displayable text that can be
 * written to and restored from a Parcel. getText returns the raw quantity text when neither stored
 * nor call-time arguments exist. Otherwise it formats the quantity string with the stored
 * arguments, turned into values by resolve(context), followed by the extra arguments.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntRange
import androidx.annotation.PluralsRes

data class QuantityText(@PluralsRes val quantityString: Int, @IntRange(from = 0) val quantity: Int, val formatArgs: List<FormatArg>) : DisplayableText {

    constructor(@PluralsRes quantityString: Int, @IntRange(from = 0) quantity: Int, vararg formatArgs: FormatArg) : this(quantityString, quantity, formatArgs.asList())

    override fun getText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        return if (formatArgs.isEmpty() && addFormatArgs.isEmpty()) {
            context.resources.getQuantityText(quantityString, quantity)
        } else {
            context.resources.getQuantityString(quantityString, quantity, *formatArgs.resolve(context), *addFormatArgs)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(quantityString)
        out.writeInt(quantity)
        // The size is written before the arguments so createFromParcel knows how many to read
        // back. The write order here must match the read order in Creator.
        out.writeInt(formatArgs.size)
        formatArgs.forEach {
            out.writeParcelable(it, flags)
        }
    }

    class Creator : Parcelable.Creator<QuantityText> {
        override fun newArray(size: Int): Array<QuantityText?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): QuantityText =
            QuantityText(parcel.readInt(), parcel.readInt(), List(parcel.readInt()) { parcel.readParcelable<FormatArg>(QuantityText::class.java.classLoader) })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuantityText> = Creator()
    }
}

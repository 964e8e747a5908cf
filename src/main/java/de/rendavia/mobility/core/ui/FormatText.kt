/*
 * Wraps a string resource id with FormatArg values and builds the text from a Context, putting the
 * stored args, passed through resolve(context), before any args the caller adds. It parcels itself
 * by hand: the id, the arg count, then each arg, and Creator reads them back in that same order.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AnyRes
import androidx.annotation.StringRes

data class FormatText(
    @AnyRes val formatString: Int,
    val formatArgs: List<FormatArg>,
) : DisplayableText {

    constructor(
        @StringRes formatString: Int,
        vararg formatArgs: FormatArg,
    ) : this(
        formatString = formatString,
        formatArgs = formatArgs.toList(),
    )

    /**
     * Stored args fill the first placeholders, so two stored args and one added arg fill %1$s,
     * %2$s and %3$s.
     */
    override fun getText(
        context: Context,
        vararg addFormatArgs: Any?,
    ): CharSequence =
        context.getString(
            formatString,
            *formatArgs.resolve(context),
            *addFormatArgs,
        )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(formatString)
        // The count lets Creator know how many args to read, so this order must match
        // createFromParcel.
        parcel.writeInt(formatArgs.size)
        formatArgs.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<FormatText> = FormatText.Creator()
    }

    class Creator : Parcelable.Creator<FormatText> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FormatText {
            val formatString = parcel.readInt()
            val numberOfFormatArgs = parcel.readInt()
            val formatArgs = mutableListOf<FormatArg?>().also {
                for (i in 0 until numberOfFormatArgs) {
                    // FormatText's class loader is used to instantiate each FormatArg class.
                    it.add(parcel.readParcelable<FormatArg>(FormatText::class.java.classLoader))
                }
            }

            return FormatText(
                formatString = formatString,
                formatArgs = formatArgs as List<FormatArg>,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FormatText>(size)
    }
}

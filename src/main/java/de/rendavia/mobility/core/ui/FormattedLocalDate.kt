/*
 * Wraps a LocalDate and a FormatStyle as displayable text and a format argument, rendering the
 * date with a localized DateTimeFormatter either as a new CharSequence or appended straight into
 * an Editable. It is parcelled as the date written as a Serializable followed by the style's enum
 * name, and the creator reads them back in that same order.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

data class FormattedLocalDate(
    private val date: LocalDate,
    private val formatStyle: FormatStyle,
) : DisplayableText, FormatArg {

    /**
     * The Context and the extra format args are ignored; the localized formatter takes its locale
     * from the default locale.
     */
    override fun getText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        return DateTimeFormatter.ofLocalizedDate(formatStyle).format(date)
    }

    override fun appendTo(editable: Editable, context: Context, vararg addFormatArgs: Any?) {
        DateTimeFormatter.ofLocalizedDate(formatStyle).formatTo(date, editable)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeString(formatStyle.name)
    }

    companion object CREATOR : Parcelable.Creator<FormattedLocalDate> {
        override fun createFromParcel(parcel: Parcel): FormattedLocalDate {
            return FormattedLocalDate(
                parcel.readSerializable() as LocalDate,
                FormatStyle.valueOf(parcel.readString() as String),
            )
        }

        override fun newArray(size: Int): Array<FormattedLocalDate?> {
            return arrayOfNulls(size)
        }
    }
}

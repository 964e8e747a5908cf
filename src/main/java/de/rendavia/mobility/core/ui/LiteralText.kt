/*
 * Wraps a fixed CharSequence as displayable text that ignores the Context and format arguments.
 * Parcelling goes through TextUtils, which keeps parcelable styling spans.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

@JvmInline
value class LiteralText(val text: CharSequence) : DisplayableText {

    override fun getText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        return text
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        TextUtils.writeToParcel(text, parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LiteralText> {
        /**
         * Must stay paired with TextUtils.writeToParcel, because CHAR_SEQUENCE_CREATOR reads back
         * exactly the span encoding that method writes.
         */
        override fun createFromParcel(parcel: Parcel): LiteralText {
            return LiteralText(
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LiteralText?> {
            return arrayOfNulls(size)
        }
    }
}

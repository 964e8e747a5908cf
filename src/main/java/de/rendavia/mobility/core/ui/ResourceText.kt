/*
 * Wraps one string resource id as displayable text that can also serve as a format argument and
 * travels through a Parcel as a single int.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

@JvmInline
value class ResourceText(@StringRes val resId: Int) : DisplayableText, FormatArg {
    /**
     * Returns the resource's text as is; any format arguments passed here are ignored.
     */
    override fun getText(context: Context, vararg addFormatArgs: Any?): CharSequence = context.getText(resId)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(resId)
    }

    class Creator : Parcelable.Creator<ResourceText> {
        override fun newArray(size: Int): Array<ResourceText?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): ResourceText = ResourceText(parcel.readInt())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceText> = Creator()
    }
}

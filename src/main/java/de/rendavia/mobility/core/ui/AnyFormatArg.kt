/*
 * Wraps any value that Parcel.writeValue supports as a parcelable format argument, writing and
 * reading it through the parcel's generic value methods.
 */
package de.rendavia.mobility.core.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * A generic format argument which supports all parcelable types.
 */
@JvmInline
public value class AnyFormatArg(public val arg: Any) : FormatArg {

    /**
     * Reads with this class's loader; a null value fails the non-null assertion.
     */
    public constructor(parcel: Parcel) : this(parcel.readValue(AnyFormatArg::class.java.classLoader)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.writeValue(arg)

    override fun describeContents(): Int = 0

    public companion object CREATOR : Parcelable.Creator<AnyFormatArg> {

        override fun createFromParcel(parcel: Parcel): AnyFormatArg =
            AnyFormatArg(parcel)

        override fun newArray(size: Int): Array<AnyFormatArg?> = arrayOfNulls(size)
    }
}

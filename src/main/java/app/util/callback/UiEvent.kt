/*
 * Defines the events a UI layer can emit as a sealed set of two variants, so a `when` over UiEvent
 * can cover both. Navigation equals any other Navigation. DialogError compares all four of its
 * fields and can be written to an Android Parcel; its CREATOR rebuilds it and must read the fields
 * in the same order that writeToParcel writes them.
 */
package app.util.callback

import app.ui.error.LiteralText
import app.ui.error.TextResource
import android.os.Parcel
import android.os.Parcelable

sealed class UiEvent {

    // Carries no data, so all instances are equal.
    class Navigation protected constructor() : UiEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Navigation) return false

            return true
        }

        /**
         * Returns 0 for every instance, which keeps hashCode consistent with equals, since equals
         * treats all Navigation objects as equal.
         */
        override fun hashCode(): Int {
            var result = 0
            return result
        }

        override fun toString(): String {
            return "Navigation(navId=0, args=null)"
        }
    }

    class DialogError(
        val title: TextResource?,
        val message: TextResource,
        val allowRetry: Boolean,
        private val throwable: Throwable
    ) : UiEvent(), Parcelable {

        /**
         * Convenience constructor for plain text: it wraps the message and any non-null title in
         * LiteralText, leaves a null title null, and always sets allowRetry to false.
         */
        constructor(
            title: CharSequence? = null,
            message: CharSequence,
            throwable: Throwable
        ): this(
            title = title?.let { LiteralText(it) },
            message = LiteralText(message),
            allowRetry = false,
            throwable = throwable
        )

        /**
         * Writes in the order title, message, retry flag as 1 or 0, then throwable.
         * createFromParcel reads in this exact order, so changing one means changing the other.
         * The throwable goes through Java serialization.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(title, flags)
            dest.writeParcelable(message, flags)
            dest.writeInt(if (allowRetry) 1 else 0)
            dest.writeSerializable(throwable)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DialogError) return false

            if (title != other.title) return false
            if (message != other.message) return false
            if (allowRetry != other.allowRetry) return false
            if (throwable != other.throwable) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + message.hashCode()
            result = 31 * result + allowRetry.hashCode()
            result = 31 * result + throwable.hashCode()
            return result
        }

        override fun toString(): String {
            return "DialogError(title=$title, message=$message, allowRetry=$allowRetry, throwable=$throwable)"
        }

        companion object CREATOR : Parcelable.Creator<DialogError> {
            /**
             * The message read is asserted non-null with !!, so a parcel holding null there
             * throws. Any non-zero int reads back as true.
             */
            override fun createFromParcel(parcel: Parcel): DialogError {
                return DialogError(
                    parcel.readParcelable(DialogError::class.java.classLoader),
                    parcel.readParcelable(DialogError::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.readSerializable() as Throwable,
                )
            }

            override fun newArray(size: Int): Array<DialogError?> {
                return arrayOfNulls(size)
            }
        }
    }
}

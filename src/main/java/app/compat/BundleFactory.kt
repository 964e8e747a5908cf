/*
 * Builds an Android Bundle from key/value pairs, choosing the typed put method from each value's
 * runtime class. The checks run in a fixed order, and a value that fits several types takes the
 * first matching branch: a String is stored as a CharSequence, and a Parcelable that is also
 * Serializable is stored as a Parcelable. A value with no matching branch throws
 * IllegalArgumentException, so the partly filled Bundle is never returned.
 */
package app.compat

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

object BundleFactory {
    @JvmStatic
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle {
        // The pair count is only a capacity hint. A repeated key replaces the earlier value,
        // because each put writes into the same map.
        val bundle = Bundle(pairs.size)
        for ((key, value) in pairs) {
            if (value == null) {
                // Null has no runtime type to dispatch on, so it is stored with putString.
                bundle.putString(key, null)
            } else if (value is Boolean) {
                bundle.putBoolean(key, value)
            } else if (value is Byte) {
                bundle.putByte(key, value.toByte())
            } else if (value is Char) {
                bundle.putChar(key, value.toChar())
            } else if (value is Double) {
                bundle.putDouble(key, value.toDouble())
            } else if (value is Float) {
                bundle.putFloat(key, value.toFloat())
            } else if (value is Int) {
                bundle.putInt(key, value.toInt())
            } else if (value is Long) {
                bundle.putLong(key, value.toLong())
            } else if (value is Short) {
                bundle.putShort(key, value.toShort())
            } else if (value is Bundle) {
                bundle.putBundle(key, value)
            } else if (value is CharSequence) {
                // This check comes before Parcelable and Serializable, so String values, which are
                // also Serializable, go through putCharSequence.
                bundle.putCharSequence(key, value)
            } else if (value is Parcelable) {
                bundle.putParcelable(key, value)
            } else if (value is BooleanArray) {
                bundle.putBooleanArray(key, value)
            } else if (value is ByteArray) {
                bundle.putByteArray(key, value)
            } else if (value is CharArray) {
                bundle.putCharArray(key, value)
            } else if (value is DoubleArray) {
                bundle.putDoubleArray(key, value)
            } else if (value is FloatArray) {
                bundle.putFloatArray(key, value)
            } else if (value is IntArray) {
                bundle.putIntArray(key, value)
            } else if (value is LongArray) {
                bundle.putLongArray(key, value)
            } else if (value is ShortArray) {
                bundle.putShortArray(key, value)
            } else if (value is Array<*>) {
                // The array's declared component type decides the put method, not its elements. An
                // empty Array<String> still goes to putStringArray. An Array<Any> holding only
                // strings has component Object, which is not Serializable, so it reaches the throw
                // below.
                val elementType = value.javaClass.componentType!!
                if (Parcelable::class.java.isAssignableFrom(elementType)) {
                    bundle.putParcelableArray(key, value as Array<Parcelable>)
                } else if (String::class.java.isAssignableFrom(elementType)) {
                    bundle.putStringArray(key, value as Array<String>)
                } else if (CharSequence::class.java.isAssignableFrom(elementType)) {
                    bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(elementType)) {
                        throw IllegalArgumentException(
                            "Illegal value array type " +
                                elementType.canonicalName +
                                " for key \"" +
                                key +
                                "\"",
                        )
                    }
                    // Arrays with any other Serializable component type are stored whole as one
                    // Serializable value.
                    bundle.putSerializable(key, value as Serializable?)
                }
            } else if (value is Serializable) {
                bundle.putSerializable(key, value)
            } else if (value is IBinder) {
                bundle.putBinder(key, value)
            } else if (value is Size) {
                bundle.putSize(key, value)
            } else if (value !is SizeF) {
                throw IllegalArgumentException(
                    "Illegal value type " +
                        value.javaClass.canonicalName +
                        " for key \"" +
                        key +
                        "\"",
                )
            } else {
                bundle.putSizeF(key, value)
            }
        }
        return bundle
    }
}

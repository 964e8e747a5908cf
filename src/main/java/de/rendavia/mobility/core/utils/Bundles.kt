/*
 * Puts a List of parcelables into a Bundle or an Intent, which only accept ArrayList, and returns
 * the receiver for chaining.
 */
package de.rendavia.mobility.core.utils

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

public fun <T : Parcelable?> Bundle.putAsParcelableArrayList(
    key: String,
    list: List<T?>?,
): Bundle {
    // An ArrayList is passed as it is, any other list is copied, and null stays null.
    @Suppress("UNCHECKED_CAST")
    putParcelableArrayList(key, list as? ArrayList<T?> ?: list?.let { ArrayList(list) })
    return this
}

public fun <T : Parcelable?> Intent.putExtraAsParcelableArrayList(
    key: String,
    list: List<T?>?,
): Intent {
    @Suppress("UNCHECKED_CAST")
    putParcelableArrayListExtra(key, list as? ArrayList<T?> ?: list?.let { ArrayList(list) })
    return this
}

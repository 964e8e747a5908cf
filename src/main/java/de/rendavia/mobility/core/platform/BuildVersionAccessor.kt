/*
 * Returns the running device's Android SDK level from Build.VERSION.
 */
package de.rendavia.mobility.core.platform

import android.os.Build

@Suppress("unused")
public object BuildVersionAccessor {
    public fun getSdkInt(): Int = Build.VERSION.SDK_INT
}

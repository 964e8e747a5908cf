/*
 * Reads the device model, Android release and build display string from Build on each access.
 */
package de.cydenor.etmo.api

import android.os.Build

internal class RuntimeInformation {
    val androidVersionRelease: String
        get() = Build.VERSION.RELEASE

    val buildDisplay: String
        get() = Build.DISPLAY

    val deviceModel: String
        get() = Build.MODEL
}

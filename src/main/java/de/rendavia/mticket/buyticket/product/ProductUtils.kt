/*
 * Helpers for float animation state, preference access and the app settings screen.
 * createPreferences reads the context stored by setAppContext, so setAppContext must be called
 * first, or the non-null assertion throws.
 */
package de.rendavia.mticket.buyticket.product

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.State
import app.prefs2.PreferenceStore

/**
 * Held at file level and shared by every call to createPreferences.
 */
private var appContext: Context? = null

// Long.MIN_VALUE leaves both times unspecified.
fun createFloatState(
    value: Float,
    secondValue: Float = 0f
): AnimationState<Float, AnimationVector1D> {
   // The second value becomes the velocity vector of the new state, and the state starts as not
   // running.
   return AnimationState(
       Float.VectorConverter,
       value,
       AnimationVector1D(secondValue),
       Long.MIN_VALUE,
       Long.MIN_VALUE,
       false
   )
}


fun getSessionState(holder: State<*>): FloatState? {
    // Returns null, not an exception, when the holder's value is not a FloatState.
    return holder.value as? FloatState
}

fun getValueOrZero(holder: FloatState?): Float {
    return holder?.floatValue ?: 0f
}

fun createPreferences(): PreferenceStore {
    // The file name is the package name plus _preferences, the name Android uses for its default
    // shared preferences.
    val sharedPreferences: SharedPreferences = appContext!!.getSharedPreferences(
        appContext!!.packageName + "_preferences",
        Context.MODE_PRIVATE
    )
    return PreferenceStore(sharedPreferences)
}

fun setAppContext(context: Context) {
    appContext = context
}

fun copyFloatState(
    currentState: AnimationState<Float, AnimationVector1D>,
    value: Float = currentState.value,
    recordValue: Float = currentState.velocityVector.value
): AnimationState<Float, AnimationVector1D> {
    // Keeps the converter, frame time, finish time and running flag of the current state; only
    // value and velocity can be replaced, and both default to the current ones.
    return AnimationState(
        currentState.typeConverter,
        value,
        AnimationVector1D(recordValue),
        currentState.lastFrameTimeNanos,
        currentState.finishedTimeNanos,
        currentState.isRunning
    )
}

fun createAppSettingsIntent(context: Context): Intent {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // The package URI points the details settings screen at this app.
        data = Uri.fromParts("package", context.packageName, null)
    }

    return intent
}

package de.rendavia.mticket.buyticket.product

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import app.prefs2.a_2
import s.H0_2
import s.o_2
import s.p_2
import t0.u_2
import x.H_2

/**
 * Null until setAppContext is called; createPreferences throws on the !! before then.
 */
private var appContext: Context? = null

// Long.MIN_VALUE leaves both times unspecified.
fun createFloatState(
    value: Float,
    secondValue: Float = 0f
): o_2<Float, p_2> {
   // Both Long.MIN_VALUE arguments leave the times unspecified, and the state starts with the last
   // flag false.
   return o_2(
       H0_2.b(),
       value,
       p_2(secondValue),
       Long.MIN_VALUE,
       Long.MIN_VALUE,
       false
   )
}


fun getSessionState(holder: u_2): H_2? {
    // Returns null, not an exception, when the holder's value is not an H_2.
    return holder.f() as? H_2
}

fun getValueOrZero(holder: H_2?): Float {
    // A missing holder reads as 0f.
    return holder?.c() ?: 0f
}

fun createPreferences(): a_2 {
    // Uses the "<package>_preferences" file name, so it shares the app's default preferences file.
    val sharedPreferences: SharedPreferences = appContext!!.getSharedPreferences(
        appContext!!.packageName + "_preferences",
        Context.MODE_PRIVATE
    )
    return a_2(sharedPreferences)
}

fun setAppContext(context: Context) {
    appContext = context
}

/**
 * Keeps every field of currentState and replaces only the two floats, which default to the current
 * ones.
 */
fun copyFloatState(
    currentState: o_2<Float, p_2>,
    value: Float = currentState.value,
    recordValue: Float = currentState.m().f()
): o_2<Float, p_2> {
    return o_2(
        currentState.i(),
        value,
        p_2(recordValue),
        currentState.d(),
        currentState.b(),
        currentState.o()
    )
}

fun createAppSettingsIntent(context: Context): Intent {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
    }

    return intent
}

/*
 * Holds defaultIndex, a compile-time constant of zero, and a private class-name tag.
 */
package app.prefs

object PrefsDefaults {

    const val defaultIndex = 0

    private val TAG = PrefsDefaults::class.simpleName

}

/*
 * Provides either the media feature of a NetworkComponent (kind 0) or encrypted preferences opened
 * from a context (any other kind). The constructor is private, and each public constructor fixes
 * the kind it passes on. On the preferences path, a failed open deletes the stored file and tries
 * once more before giving up.
 */
package app.cookie

import android.content.Context
import app.prefs.PrefsModule
import net.torranor.NetworkComponent

class EncryptedPrefsProvider private constructor(
    val kind: Int,
    private val source: Cb.a_2<*>
) : w5.d_2<Any?> {
    constructor(source: w5.h<*>) : this(0, source)
    /**
     * The module argument is not stored; it only selects kind 1.
     */
    constructor(module: PrefsModule, contextSource: w5.e_2<*>) : this(1, contextSource)

    override fun get(): Any? {
        when (kind) {
            0 -> {
                val networkComponent = source.get() as NetworkComponent
                return networkComponent.createMediaFeature()
            }
            else -> {
                val context = source.get() as Context
                try {
                    // The builder is created from the context and configured, and its result is
                    // passed with the context to open the preferences.
                    val keyBuilder = X1.b_2.a_2(context)
                    keyBuilder.b()
                    return X1.a_2.a(context, keyBuilder.a())
                } catch (e: Throwable) {
                    // Stored preferences could not be opened: drop them and try once more
                    context.deleteSharedPreferences("mTicketEncryptedPrefs")
                    // The retry repeats the same steps on the now-deleted file. If it also fails,
                    // the cause is wrapped in a RuntimeException, so there are at most two
                    // attempts.
                    try {
                        val keyBuilder = X1.b_2.a_2(context)
                        keyBuilder.b()
                        return X1.a_2.a(context, keyBuilder.a())
                    } catch (e1: Throwable) {
                        throw RuntimeException("Initialization of encrypted shared preferences not possible!", e1)
                    }
                }
            }
        }
    }
}

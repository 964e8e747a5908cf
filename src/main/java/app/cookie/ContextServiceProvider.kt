/*
 * Serves one of two values chosen by kind. Kind 0 returns the report feature of a
 * NetworkComponent, and any other kind returns an ErrorMessageProvider built from a Context, so
 * the source must match the kind.
 */
package app.cookie

import android.content.Context
import app.ui.error.ErrorMessageProvider
import net.torranor.NetworkComponent

class ContextServiceProvider(
    private val componentSource: Cb.a_2<*>,
    val kind: Int
) : w5.d_2<Any?> {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val networkComponent = componentSource.get() as NetworkComponent
                return networkComponent.createReportFeature()
            }
            else -> {
                val context = componentSource.get() as Context
                return ErrorMessageProvider(context)
            }
        }
    }
}

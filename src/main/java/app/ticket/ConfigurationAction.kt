/*
 * Works as a one-argument callback whose behaviour depends on variant: 0 and 1 configure a
 * JsonBuilder, and any other value hands an EngineSetup(0) to an Oa.e_2.
 */
package app.ticket

import app.identity.PermissionRequestHandler
import app.network.EngineSetup
import kotlinx.serialization.json.JsonBuilder

/**
 * Configuration blocks for the Json builders and the HTTP client engine, chosen by [variant].
 */
class ConfigurationAction(val variant: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Each branch casts p1 unchecked, so a mismatched receiver throws ClassCastException.
        when (variant) {
            0 -> {
                (p1 as JsonBuilder).f(false)
            }
            1 -> {
                (p1 as JsonBuilder).apply {
                    h()

                    f(false)

                    g()

                    j(
                        PermissionRequestHandler()
                    )
                }
            }
            else -> {
                (p1 as Oa.e_2).a(EngineSetup(0))
            }
        }
    }
}

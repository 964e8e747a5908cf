package app.bridge

import kotlinx.serialization.json.JsonBuilder

/**
 * kind 0 applies only h(); every other kind applies i(), h(), c() and n(true), in that order.
 */
class JsonSettingsConfigurator(private val kind: Int) : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        when (kind) {
            0 -> {
                builder.h()
            }
            else -> {
                builder.i()
                builder.h()
                builder.c()
                builder.n(true)
            }
        }
    }
}

package app.bridge

import kotlinx.serialization.json.JsonBuilder

/**
 * kind 0 only skips unknown keys; every other kind also reads leniently, coerces unfit input values
 * to their defaults and writes default values.
 */
class JsonSettingsConfigurator(private val kind: Int) : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        when (kind) {
            0 -> {
                builder.ignoreUnknownKeys = true
            }
            else -> {
                builder.isLenient = true
                builder.ignoreUnknownKeys = true
                builder.coerceInputValues = true
                builder.encodeDefaults = true
            }
        }
    }
}

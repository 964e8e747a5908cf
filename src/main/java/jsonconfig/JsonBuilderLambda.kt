package jsonconfig

import kotlinx.serialization.json.JsonBuilder

/**
 * Configuration block for a Json builder, chosen by [kind]; kind 1 is the library's shared container.
 */
class JsonBuilderLambda(private val kind: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        // Any kind other than 1 leaves the builder's settings unchanged.
        when (kind) {
            1 -> builder.ignoreUnknownKeys = true
        }
    }
}

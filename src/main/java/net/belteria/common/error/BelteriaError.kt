package net.belteria.common.error

import kotlinx.serialization.Serializable

/**
 * Base of every library error: a code, a message and the tag of the module that raised it.
 */
@Serializable
abstract class BelteriaError {
    abstract val code: Int
    abstract val message: String
    abstract val tag: String

    /**
     * Each subclass encodes itself, so its own serializer and fields are used.
     */
    abstract fun toJson(): String
}

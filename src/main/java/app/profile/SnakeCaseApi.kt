package app.profile

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialInfo

/**
 * Marks a serializable class whose property names go over the wire in snake_case
 * (see [ProtoSerialUtils.adjustSerialName]).
 */
@OptIn(ExperimentalSerializationApi::class)
@SerialInfo
@Target(AnnotationTarget.CLASS)
annotation class SnakeCaseApi

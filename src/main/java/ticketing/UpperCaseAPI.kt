package ticketing

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialInfo

/**
 * Marks a serializable class whose JSON keys start with an upper-case letter; the naming strategy
 * of jsonTicketingParser upper-cases the first letter of each of its property names.
 */
@OptIn(ExperimentalSerializationApi::class)
@SerialInfo
@Target(AnnotationTarget.CLASS)
annotation class UpperCaseAPI

package de.rendavia.mobileservice.core.error

import api.error.ApiAction
import kotlinx.serialization.KSerializer

/**
 * An action of a service error message (label, type, optional content); the class stands in
 * api.error under the name [ApiAction], with its serializer written out.
 */
typealias RenteRoExceptionAction = ApiAction

/**
 * Names [ApiAction]'s own serializer for the properties that hold actions.
 */
object RenteRoExceptionActionSerializer : KSerializer<ApiAction> by ApiAction.serializer()

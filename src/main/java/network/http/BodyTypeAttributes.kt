/*
 * Shared attribute key for a TypeInfo value, exposed read-only through getBodyTypeKey.
 */
package network.http

import app.util4.AttributeKey
import kotlin.reflect.typeOf
import types.TypeInfo

private val bodyTypeKey: AttributeKey<TypeInfo> = AttributeKey(
    "BodyTypeAttributeKey",
    TypeInfo(
        TypeInfo::class,
        try {
            typeOf<TypeInfo>()
        } catch (e: Throwable) {
            // If typeOf throws, the key's TypeInfo keeps only the class.
            null
        }
    )
)

val getBodyTypeKey: AttributeKey<TypeInfo>
    get() = bodyTypeKey

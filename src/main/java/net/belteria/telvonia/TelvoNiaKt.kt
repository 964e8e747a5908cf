@file:JvmName("TelvoNiaKt")

package net.belteria.telvonia

/**
 * A failure whose exception is not an ErrorException throws ClassCastException instead of being
 * converted.
 */
fun <T> kotlin.Result<T>.convert(): TelvoNia.Result<T> {
    return TelvoNia.Result(
        getOrNull(),
        if (isSuccess) null else (exceptionOrNull() as ErrorException).error
    )
}

/**
 * Same as [convert], with the serializer that toJson needs for a successful value.
 */
internal inline fun <reified T> kotlin.Result<T>.toResult(): TelvoNia.Result<T> =
    convert().apply { valueSerializer = kotlinx.serialization.serializer<T>() }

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

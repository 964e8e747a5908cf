/*
 * Result.error stores an Error as an ErrorException failure, and the readers cast the exception
 * back to recover it.
 */
@file:JvmName("ErrorKt")

package net.belteria.telvonia

internal fun <T> Result<T>.errorOrNull(): Error? {
    if (isSuccess) return null

    return (exceptionOrNull() as ErrorException).error
}

/**
 * Unlike errorOrNull, there is no success check before the cast.
 */
internal fun <T> Result<T>.error(): Error {
    return (exceptionOrNull() as ErrorException).error
}

internal fun <T> Result.Companion.error(error: Error): Result<T> {
    return Result.failure(ErrorException(error))
}

internal fun <T> Result<T>.get(): T {
    return getOrNull()!!
}

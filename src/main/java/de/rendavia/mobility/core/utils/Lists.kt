package de.rendavia.mobility.core.utils

/**
 * Casts an instance of [MutableList]<[T]> to its immutable counterpart – a [List].
 */
@Suppress("ReturnCount")
public fun <T> MutableList<T>.asImmutable(): List<T> = this

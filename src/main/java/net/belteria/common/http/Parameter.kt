package net.belteria.common.http

/** One query parameter, value unescaped. */
data class Parameter(val name: String, val value: String)

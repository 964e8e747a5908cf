package de.rendavia.mobileservice.core

/**
 * The header pairs an [AuthProvider] hands out are the same class as [auth.AuthHeader].
 */
typealias AuthHeader = auth.AuthHeader

/*
 * Lets callers supply how an Instant is obtained, usable as a lambda.
 */
package de.rendavia.mobileservice.component

import java.time.Instant

/**
 * Provides an [Instant].
 */
public fun interface InstantProvider {

    public fun get(): Instant
}

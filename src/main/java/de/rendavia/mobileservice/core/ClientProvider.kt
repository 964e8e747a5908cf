/*
 * Declares a contract exposing a Ktor HttpClient through a read-only property.
 */
package de.rendavia.mobileservice.core

import io.ktor.client.HttpClient

interface ClientProvider {
    val client: HttpClient
}

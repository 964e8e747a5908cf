/*
 * Installs JSON serialization for Ktor content negotiation, using the shared httpJson settings for
 * request and response bodies.
 */
package net.belteria.telvonia.backend

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import net.belteria.telvonia.httpJson

internal object ContentNegotiationConfigurator: (ContentNegotiationConfig) -> Unit {
    override fun invoke(install: ContentNegotiationConfig) {
        install.json(httpJson)
    }
}

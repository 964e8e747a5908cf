/*
 * Gives shop network providers a serializable base with a tagged error logger.
 */
package api

import app.logging.ErrorLogger
import app.logging.TaggedLogger
import kotlinx.serialization.Serializable

@Serializable
abstract class ShopNetworkProvider {

    protected val logger: ErrorLogger = TaggedLogger("ShopNetworkProvider")

}

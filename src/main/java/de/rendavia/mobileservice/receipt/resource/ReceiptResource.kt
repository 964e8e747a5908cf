/*
 * Maps the receipt request endpoint path to a serializable Ktor resource type.
 */
package de.rendavia.mobileservice.receipt.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/requestReceipt")
internal class ReceiptResource

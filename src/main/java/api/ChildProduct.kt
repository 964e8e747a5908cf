/*
 * Declares the serializable abstract base type for child products.
 */
package api

import kotlinx.serialization.Serializable

@Serializable
abstract class ChildProduct

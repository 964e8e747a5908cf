package ticketing.shop

import Wc.F_2
import Wc.y_2
import kotlinx.serialization.Serializable
import ticketing.UpperCaseAPI

/**
 * Generated serializer; dob is encoded through F_2, and every field defaults to null.
 */
@UpperCaseAPI
@Serializable
data class PurchaseUser(
    val firstName: String? = null,
    val lastName: String? = null,
    val gender: String? = null,
    @Serializable(with = F_2::class)
    val dob: y_2? = null
)

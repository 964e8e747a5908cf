/*
 * Serializable shop settings where shopUrl and voucherUrl are recomputed on each read by joining
 * baseUrl with a private directory.
 */
package app.backend2

import kotlinx.serialization.Serializable

@Serializable
data class ShopBackend(

    private val key: String,

    val client: String,

    val organisation: String,

    val baseUrl: String,

    private val voucherDir: String,

    private val shopDir: String
) {
    val shopUrl: String
        get() {
            // Base "a/" with shopDir "s/" gives "a/s", and an empty shopDir gives "a".
            val url = "${baseUrl.trimEnd('/')}/$shopDir"
            return url.trimEnd('/')
        }

    val voucherUrl: String
        get() {
            val url = "${baseUrl.trimEnd('/')}/$voucherDir"
            return url.trimEnd('/')
        }

    companion object
}

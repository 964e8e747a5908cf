/*
 * Declares Ktor type-safe paths for the payment method endpoints, with each nested class adding
 * its segment to the parent path.
 */
package de.rendavia.mobileservice.payment.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Resource("/index.php/mobileService/payment_method")
@Serializable
internal class PaymentResource {

    /**
     * The parent property nests this under the outer path, giving
     * /index.php/mobileService/payment_method/list, and its default lets callers write List().
     */
    @Resource("/list")
    @Serializable
    internal class List(val parent: PaymentResource = PaymentResource())

    @Resource("/add")
    @Serializable
    internal class Add(val parent: PaymentResource = PaymentResource())

    @Resource("/remove")
    @Serializable
    internal class Remove(val parent: PaymentResource = PaymentResource())

    @Resource("/set_default")
    @Serializable
    internal class SetDefault(val parent: PaymentResource = PaymentResource())
}

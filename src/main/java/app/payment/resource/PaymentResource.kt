/*
 * Each nested class adds its own segment to the parent path, so List() with its default parent
 * addresses /index.php/mobileService/payment_method/list. None of them carries fields other than
 * the parent.
 */
package app.payment.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Type-safe Ktor resource definitions for the payment method endpoints.
 */
@Serializable
@Resource("/index.php/mobileService/payment_method")
class PaymentResource {

    /**
     * Because of the default parent, callers can build List(), Remove(), Add() and SetDefault()
     * with no arguments.
     */
    @Serializable
    @Resource("/list")
    class List(val parent: PaymentResource = PaymentResource())

    @Serializable
    @Resource("/remove")
    class Remove(val parent: PaymentResource = PaymentResource())

    @Serializable
    @Resource("/add")
    class Add(val parent: PaymentResource = PaymentResource())

    @Serializable
    @Resource("/set_default")
    class SetDefault(val parent: PaymentResource = PaymentResource())

}

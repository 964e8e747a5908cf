/*
 * Declares the typed Ktor resource tree for customer endpoints. Each nested class holds a parent
 * property, and Ktor joins the parent's path with the class's own path to build the request URL.
 * Classes without path parameters default their parent, so they can be built with no arguments.
 * The storage key and value routes need an explicit STORAGE that carries the storage name.
 */
package de.rendavia.mobileservice.customer.resource

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource("/index.php/mobileService/customer")
internal class CustomerResource {

    /**
     * Resolves to /index.php/mobileService/customer/current; the parent exists only so that Ktor
     * prefixes the base path.
     */
    @Serializable
    @Resource("/current")
    internal class CustomerCurrent (
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/fields")
    internal class CustomerDataFields(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/login/credentials/fields")
    internal class CustomerLoginFields(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/save")
    internal class CustomerDataSave(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/login/credentials/save")
    internal class CustomerLoginSave(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/confirmation/email/send")
    internal class ResendEmail(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/password/reset")
    internal class PasswordReset(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("account_deletion/request")
    internal class AccountDeletion(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    )

    @Serializable
    @Resource("/storages")
    internal class STORAGES(
        @Suppress("unused") val parent: CustomerResource = CustomerResource()
    ) {

        // storageName fills the placeholder, so STORAGE(storageName = "a") maps to
        // /index.php/mobileService/customer/storages/a.
        @Serializable
        @Resource("/{storageName}")
        internal class STORAGE(
            val parent: STORAGES = STORAGES(),
            val storageName: String
        ) {

            /**
             * No default parent is given, so KEY(STORAGE(storageName = "a"), "k") resolves to
             * .../storages/a/keys/k.
             */
            @Serializable
            @Resource("/keys/{key}")
            internal class KEY(
                val parent: STORAGE,
                val key: String
            )

            /**
             * Built like KEY but under /values/, so the same storage and key give a separate URL.
             */
            @Serializable
            @Resource("/values/{key}")
            internal class VALUE(
                val parent: STORAGE,
                val key: String
            )
        }
    }
}

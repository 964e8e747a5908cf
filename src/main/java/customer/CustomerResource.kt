/*
 * Describes customer endpoints as Ktor type-safe resources, so requests are built from classes
 * instead of raw URL strings. Each nested class holds a parent property, and its own path is
 * appended to the path of that parent, ending at the mobileService customer base. Constructor
 * properties named in braces fill the path placeholders.
 */
package customer

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

@Serializable
@Resource(path = "/index.php/mobileService/customer")
class CustomerResource {
    @Serializable
    @Resource(path = "account_deletion/request")
    class AccountDeletion(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/login/credentials/save")
    class CustomerLoginSave(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/login/credentials/fields")
    class CustomerLoginFields(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/personal_data_sync")
    class CustomerPersonalDataSync(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/fields")
    class CustomerDataFields(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/save")
    class CustomerDataSave(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/password/reset")
    class PasswordReset(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/confirmation/email/send")
    class ResendEmail(val parent: CustomerResource = CustomerResource())
    @Serializable
    @Resource(path = "/storages")
    class STORAGES(val parent: CustomerResource = CustomerResource()) {
        /**
         * Its parent has a default, so only storageName is needed; for example,
         * STORAGE(storageName = "x") addresses the storages path followed by x.
         */
        @Serializable
        @Resource(path = "/{storageName}")
        class STORAGE(val parent: STORAGES = STORAGES(), val storageName: String) {
            /**
             * VALUE and KEY take no default parent, so the caller must pass a STORAGE, which
             * supplies the storage segment ahead of the key.
             */
            @Serializable
            @Resource(path = "/values/{key}")
            class VALUE(val parent: STORAGE, val key: String)
            @Serializable
            @Resource(path = "/keys/{key}")
            class KEY(val parent: STORAGE, val key: String)
        }
    }
}

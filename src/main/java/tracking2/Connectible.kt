/*
 * Defines a serializable item identified by a uuid, with a service UUID and a list of services.
 * The secondary constructor fills in a fixed service UUID and keeps a ProviderSource that is
 * marked Transient, so it is never serialized. Services compare by name and characteristic only.
 */
package tracking2

import app.device.ProviderSource
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Connectible internal constructor(
    val uuid: String,
    val serviceUUID: String,
    val services: List<Service>
) {

    /**
     * Set only by the secondary constructor, so it is null after deserialization or after a call
     * to the internal constructor.
     */
    @Transient
    private var context: ProviderSource? = null

    @Serializable
    class Service(
        val code: Int = -1,
        val name: String,
        val characteristic: String,
        val data : ByteArray
    ){

        /**
         * The parameter order (name, data, code) differs from the primary constructor, and the
         * characteristic is always this fixed string.
         */
        constructor(name: String, data: ByteArray, code: Int) : this(code, name, "00001F20-0000-1000-8000-00805F9B34FB", data) {
        }

        /**
         * Equality only considers name and characteristic.
         */
        override fun equals(other: Any?): Boolean {
            if(this === other){
                return true
            }

            if(other == null){
                return false
            }

            // code and data take no part in these checks, so two services with the same name and
            // characteristic but different payloads are equal.
            if(this::class != other::class){
                return false
            }

            val other = other as Service

            if(this.name != other.name){
                return false
            }

            if(this.characteristic != other.characteristic){
                return false
            }

            return true
        }

        /**
         * Uses the same two fields as equals, so equal services always hash alike.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31*result + characteristic.hashCode()
            return result
        }

    }

    /**
     * The caller passes only uuid, context and services, and the service UUID is always this fixed
     * string.
     */
    constructor(uuid: String, context: ProviderSource, services: ArrayList<Service>): this(uuid, "00001F1F-0000-1000-8000-00805F9B34FB", services){
        this.context = context
    }

    companion object {}
}

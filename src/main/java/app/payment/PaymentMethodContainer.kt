/*
 * Pairs one selected payment with the list of available payments and carries both as a Parcelable.
 * fromDto builds the pair from a set-default response by converting each DTO through JSON into a
 * Payment. The parcel constructor and writeToParcel then pass the pair between components in a
 * fixed order: method first, then the list.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.KoinHolder
import de.rendavia.mobileservice.payment.dto.PaymentDto
import payment.dto.PaymentSetDefaultResponseDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class PaymentMethodContainer() : Parcelable {
    var method: Payment? = null
    var methods: List<Payment>? = null

    constructor(parcel: Parcel) : this() {
        method = parcel.readParcelable(Payment::class.java.classLoader)
        // The list is created before reading, so a null list written by writeToParcel comes back
        // as an empty list.
        methods = ArrayList()
        parcel.readList(methods, Payment::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(method, flags)
        parcel.writeList(methods)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodContainer> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodContainer {
            return PaymentMethodContainer(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodContainer?> {
            return arrayOfNulls(size)
        }

        // Each DTO is converted to a Payment by serializing it to JSON and parsing that with Gson
        @JvmStatic
        fun fromDto(response: PaymentSetDefaultResponseDto): PaymentMethodContainer {
            val paymentDto: PaymentDto? = response.method
            val methodsDto: List<PaymentDto>? = response.methods

            // Null when the response has no method.
            val mMethod = paymentDto?.let { dto: PaymentDto ->
                val json: Json = KoinHolder.getContainer()
                val jsonString = json.encodeToString(dto)
                GsonFactory.getGson().fromJson(jsonString, Payment::class.java)
            }
            // Stays null when the response has no methods list, while an empty DTO list gives an
            // empty list.
            var methods: MutableList<Payment>? = null
            methodsDto?.let { dtoList: List<PaymentDto> ->
                methods = ArrayList(dtoList.size)
                for (dto: PaymentDto in dtoList) {
                    val json: Json = KoinHolder.getContainer()
                    val jsonString = json.encodeToString(dto)
                    // Payments keep DTO order. The conversion depends on kotlinx JSON key names
                    // matching Payment's Gson names, and Gson ignores keys it cannot match.
                    methods!!.add(GsonFactory.getGson().fromJson(jsonString, Payment::class.java))
                }
            }

            val paymentMethodContainer = PaymentMethodContainer()
            paymentMethodContainer.method = mMethod
            paymentMethodContainer.methods = methods
            return paymentMethodContainer
        }
    }
}

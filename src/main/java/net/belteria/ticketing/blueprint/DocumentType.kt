/*
 * Holds a serializable document record whose Type field is read through a custom string
 * serializer. Any name matching an enum constant, ignoring case, decodes to that constant.
 * Anything else becomes Unknown.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class DocumentType(
    @SerialName("FederatedActivation")
    val federatedActivation: String? = null,
    @SerialName("Type")
    val type: Type,
    @SerialName("AnnotationValue")
    val annotationValue: String? = null,
) {
    @Serializable(with = Type.Companion::class)
    enum class Type {
        Unknown,
        Student,
        Trainee,
        Volunteer,
        Social,
        Job;

        companion object: KSerializer<Type> {
            /**
             * Reuses the plain String descriptor, so the type is serialized as a bare string.
             */
            override val descriptor: SerialDescriptor
                get() = String.Companion.serializer().descriptor

            override fun deserialize(decoder: Decoder): Type {
                val discountString = decoder.decodeString()
                // Linear scan over the constants: "student" or "STUDENT" both give Student, while
                // an unlisted value such as "Senior" falls back to Unknown.
                return values().find {
                    it.name.equals(discountString, ignoreCase = true)
                } ?: Type.Unknown
            }

            override fun serialize(encoder: Encoder, value: Type) {
                encoder.encodeString(value.name)
            }
        }
    }
}

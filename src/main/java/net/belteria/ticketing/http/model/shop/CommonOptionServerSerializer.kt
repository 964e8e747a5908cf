/*
 * Reads and writes a List<CommonOption> through the standard list serializer, reusing its
 * descriptor so formats see an ordinary list; decoded elements are passed through the CommonOption
 * constructor using only key and value.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.ticketing.data.shop.CommonOption

internal object CommonOptionServerSerializer : KSerializer<List<CommonOption>> {

    /**
     * Kept equal to the list serializer's descriptor so the declared schema and the actual
     * encoding agree.
     */
    override val descriptor: SerialDescriptor = ListSerializer(CommonOption.serializer()).descriptor

    override fun serialize(encoder: Encoder, value: List<CommonOption>) {
        ListSerializer(CommonOption.serializer()).serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): List<CommonOption> {
        // Rebuilds each decoded option as a fresh instance
        return ListSerializer(CommonOption.serializer()).deserialize(decoder).map {
            CommonOption(
                key = it.key,
                value = it.value
            )
        }
    }
}

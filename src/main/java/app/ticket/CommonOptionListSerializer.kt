/*
 * Writes lists of ticket CommonOption values with their own serializer, but reads them as the http
 * model's option list and copies each key and value into a ticket CommonOption.
 */
package app.ticket

import app.http.models.CommonOption as RawOption
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CommonOptionListSerializer : KSerializer<List<CommonOption>> {

    override val descriptor: SerialDescriptor = ListSerializer(CommonOption.serializer()).descriptor

    override fun serialize(encoder: Encoder, value: List<CommonOption>) {
        ListSerializer(CommonOption.serializer()).serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): List<CommonOption> {
        // The encoded data must match RawOption's shape; the resulting list keeps the order and
        // size of the decoded list.
        return ListSerializer(RawOption.serializer()).deserialize(decoder).map { CommonOption(it.key, it.value) }
    }
}

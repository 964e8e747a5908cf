/*
 * Describes the manifest JSON decoded with kotlinx.serialization: each property reads the key
 * named in its @SerialName, date lists go through LocalDateSerializer and connect-server entries
 * through ConnectServerDto.Serializer.
 */
package manifest.dto

import de.rendavia.mobileservice.manifest.dto.HtaccessStorageEntryDto
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.LocalDateSerializer

/**
 * Only semester, holidays and default_account_deletion have defaults, so only they may be missing
 * from the input; under default Json settings the other nullable properties still need their keys,
 * though null is accepted.
 */
@Serializable
data class ManifestResponseDto(
    @SerialName("product_hash") val manifestHash: String?,
    @SerialName("semester") val semester: Map<Int, List<SemesterDto>>? = null,
    @SerialName("holidays") val holidays: List<@Serializable(with = LocalDateSerializer::class) LocalDate>? = null,
    @SerialName("anonymous_type") val anonymousType: String?,
    @SerialName("resources") val resources: String?,
    @SerialName("htaccess_storage") val htaccessStorage: List<HtaccessStorageEntryDto>?,
    @SerialName("product_presets_hash") val cyviLinHash: String?,
    @SerialName("rentero_connect_servers") val renteroConnectServers: List<@Serializable(with = ConnectServerDto.Serializer::class) ConnectServerDto>?,
    @SerialName("default_account_deletion") val accountDeletionEnabled: Boolean = false,
    @SerialName("messages_hash") val messagesHash: String?
)

/*
 * Defines the shape of a manifest response: snake_case JSON keys map onto Kotlin properties,
 * holiday dates are read through LocalDateSerializer, and nested entries decode into their own
 * DTOs.
 */
package de.rendavia.mobileservice.manifest.dto

import de.rendavia.mobileservice.core.serilization.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, only semester, holidays and accountDeletionEnabled may be missing
 * from the input. Every other property has no default, so it must appear, even as null. Semester
 * map keys are integers written as JSON string keys.
 */
@Serializable
data class ManifestResponseDto(
    @SerialName("product_hash")
    val manifestHash: String?,
    val semester: Map<Int, List<SemesterDto>>? = null,
    val holidays: List<@Serializable(with = LocalDateSerializer::class) LocalDate>? = null,
    @SerialName("anonymous_type")
    val anonymousType: String?,
    val resources: String?,
    @SerialName("htaccess_storage")
    val htaccessStorage: List<HtaccessStorageEntryDto>?,
    @SerialName("product_presets_hash")
    val cyviLinHash: String?,
    @SerialName("rentero_connect_servers")
    val renteroConnectServers: List<TConnectServerDto>?,
    @SerialName("default_account_deletion")
    val accountDeletionEnabled: Boolean = false,
    @SerialName("messages_hash")
    val messagesHash: String?,
)

/*
 * Pairs a GCM IV with its ciphertext as one serializable value, with equality and hashing based on
 * the array contents.
 */
package de.cydenor.etmo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Holds the AES/GCM IV and ciphertext that MelridexFactory keeps in shared preferences.
 */
data class EncryptedData(
    @SerializedName("ivBytes")
    val ivBytes: ByteArray,
    @SerializedName("encryptedBytes")
    val encryptedBytes: ByteArray
): Serializable {
    /**
     * Compares both arrays by content, because array equality in a data class would otherwise
     * compare references only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedData

        if (!ivBytes.contentEquals(other.ivBytes)) return false
        if (!encryptedBytes.contentEquals(other.encryptedBytes)) return false

        return true
    }

    /**
     * Combines both content hashes, so objects that are equal by content also hash equally.
     */
    override fun hashCode(): Int {
        var result = ivBytes.contentHashCode()
        result = 31 * result + encryptedBytes.contentHashCode()
        return result
    }
}

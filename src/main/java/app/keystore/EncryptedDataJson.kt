package app.keystore

import com.google.gson.Gson
import de.cydenor.etmo.EncryptedData

/**
 * JSON form of [EncryptedData] as stored in the preferences: `{"ivBytes":[...],"encryptedBytes":[...]}`.
 */
class EncryptedDataJson {
    /**
     * A Gson instance can serve concurrent calls, so one instance is kept for every call.
     */
    private val gson = Gson()

    fun toJson(data: EncryptedData): String = gson.toJson(data)

    fun fromJson(json: String): EncryptedData = gson.fromJson(json, EncryptedData::class.java)
}

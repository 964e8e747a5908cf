package window

import app.device.AppInfo
import app.keystore.Factory
import app.keystore.TokenStorage
import jwt.Jwt

/**
 * Store for the rental UIDs of rental profiles.
 * Each rental UID is stored under a key that is built from the token of its profile ID.
 */
object RentalUidStore : Factory<String?> {

    /**
     * Doubles the [value] in GF(2^128), as done for CMAC subkeys. The result is also a 128-bit value.
     *
     * @param value the block to be doubled.
     * @return A byte array of length 16 containing the result.
     * @throws [IllegalArgumentException] if [value]'s length is not 16 bytes.
     */
    fun doubleBlock(value: ByteArray): ByteArray {
        // Only a 16-byte block is accepted, so the loop and the carry into the last byte always
        // stay in bounds.
        require(value.size == 16) { "value must be a block." }

        val tag = ByteArray(16)
        // 0 or -1, depending on the highest bit of the first byte
        val firstBit = value[0].toInt().shr(7)
        for (i in 0 until 16) {
            tag[i] = value[i].toInt().shl(1).and(0xfe).toByte()
            if (i < 15) {
                // Carries the top bit of the next byte into the low bit of this one, so the whole
                // block shifts left as a single 128-bit value.
                tag[i] = (tag[i].toInt().or(value[i + 1].toInt().shr(7).and(0x1))).toByte()
            }
        }
        // Example: 80 00 ... 00 shifts to all zeros, then becomes 00 ... 00 87. With the top bit
        // clear, the block is only shifted.
        tag[15] = (tag[15].toInt().xor(firstBit.and(0x87))).toByte()
        return tag
    }

    /**
     * Builds the store key of the rental UID from the profile ID.
     *
     * @param rentalCodeProfileID the profile ID.
     * @return The key, or null if the profile ID is empty or cannot be parsed.
     */
    private fun buildRentalUid(rentalCodeProfileID: String): String? {
        if (rentalCodeProfileID.isEmpty()) {
            return null
        }
        val prefix = "rental_uid_"
        // Any parse failure gives null, so read and write do nothing instead of throwing.
        return runCatching {
            prefix + Jwt.parse(rentalCodeProfileID).payload.payload
        }.getOrNull()
    }

    /**
     * Reads the rental UID stored for the given [rentalCodeProfileID].
     *
     * @param rentalCodeProfileID the profile ID.
     * @param appInfo provides the store.
     * @return The Rental UID or null, if the profile ID is not known in the store.
     */
    fun readRentalUid(rentalCodeProfileID: String, appInfo: AppInfo): String? {
        // An empty or unparsable profile ID reads as null, the same as an unknown one.
        val tokenizedProfileID = buildRentalUid(rentalCodeProfileID) ?: return null
        return appInfo.preferences.getString(tokenizedProfileID)
    }

    /**
     * Stores the Rental UID under the key built from [rentalCodeProfileID].
     * An empty [uid] removes the stored entry.
     *
     * @param uid the Rental UID to be stored.
     * @param rentalCodeProfileID the profile ID the key is built from.
     * @param appInfo provides the store.
     */
    fun writeRentalUid(uid: String, rentalCodeProfileID: String, appInfo: AppInfo) {
        // An empty uid is never stored. It removes the key instead, and nothing changes if no key
        // can be built.
        if (uid.isEmpty()) {
            val key = buildRentalUid(rentalCodeProfileID) ?: return
            val editor = appInfo.preferences
            appInfo.preferences.remove(key)
            editor.commit()
            return
        }

        val key = buildRentalUid(rentalCodeProfileID) ?: return
        val editor = appInfo.preferences
        editor.putString(key, uid)
        editor.commit()
    }

    /**
     * The storage is closed and null is always returned, whatever it holds.
     */
    override fun create(storage: TokenStorage): String? {
        storage.close()
        return null
    }
}

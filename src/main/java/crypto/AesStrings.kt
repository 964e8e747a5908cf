package crypto

import de.rendavia.mticket.crypto.AESCrypto
import de.rendavia.mticket.crypto.CryptoKey

/**
 * AES-encrypts this string with [cryptoKey]; see [AESCrypto.encrypt].
 */
fun String?.encryptAes(cryptoKey: CryptoKey): String? = AESCrypto.encrypt(this, cryptoKey)

/**
 * Decrypts this AES-encrypted string with [cryptoKey]; see [AESCrypto.decrypt].
 */
fun String?.decryptAes(cryptoKey: CryptoKey): String? = AESCrypto.decrypt(this, cryptoKey)

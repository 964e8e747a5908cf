package de.rendavia.mticket.crypto

/**
 * Key material for [AESCrypto]; the first 16 bytes serve as AES key and IV.
 */
interface CryptoKey {
    /**
     * Crypto's DES decryption needs at least eight bytes of it.
     */
    val key: ByteArray
}

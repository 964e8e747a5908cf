package de.cydenor.etmo.api

/**
 * Result of [Melridex.signData].
 *
 * @param signedData        The signed data
 * @param certificate        The certificate of the Melridex device
 */
class SignedObject(
        val signedData: ByteArray,
        val certificate: String
)

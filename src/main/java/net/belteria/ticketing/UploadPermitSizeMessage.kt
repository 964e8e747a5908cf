/*
 * Function object yielding a text with the byte count of the held image.
 */
package net.belteria.ticketing

internal class UploadPermitSizeMessage(private val imageByteArray: ByteArray) : () -> String {

    override fun invoke(): String = "imageByteArray size: ${imageByteArray.size}"
}

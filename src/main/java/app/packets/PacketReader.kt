package app.packets

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the fields of one vehicle broadcast in order, little-endian as the advertisement carries
 * them (the identifier 30845 arrives as 0x7D 0x78).
 */
class PacketReader(val bytes: ByteArray) {
    /**
     * Every read advances the shared position, and reading past the end throws
     * BufferUnderflowException.
     */
    private val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    fun readByte(): Byte = buffer.get()

    /**
     * Values are signed, so the bytes 0xFF 0xFF read as -1.
     */
    fun readShort(): Short = buffer.short

    fun readInt(): Int = buffer.int

    /** The bytes not read yet. */
    fun readBytes(): ByteArray = ByteArray(buffer.remaining()).also { buffer.get(it) }
}

/*
 * Turns one binary vehicle record from a PacketReader into a LineInfo by reading a fixed header,
 * picking a lookup strategy by customer ID and resolving line and direction texts from a data file
 * that strategy loads. createParser reads the header into RawInfo, takes the strategy cached in
 * parsers or builds one for IDs "05" and "07", and passes RawInfo to its parse. Each strategy
 * reads its file once in its constructor and keeps the decoded data for later packets. If the file
 * is empty it keeps null and returns null for every packet. Failed lookups are logged and yield
 * null instead of a LineInfo.
 */
package app.messages

import app.device.ClockHolder
import app.files.FileContentSource
import app.packets.PacketReader
import de.rendavia.mticket.common.HexUtils
import app.logging.TaggedLogger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class IvantoParser(private val fileProvider: FileContentSource) : ParserFactory {

    /**
     * Caches one strategy per customer ID so each data file is read and decoded at most once per
     * IvantoParser; unknown IDs are never stored.
     */
    private val parsers = mutableMapOf<String, ParserStrategy>()
    private val logger = TaggedLogger("Ivanto.ParserV0010")

    private interface ParserStrategy {
        fun parse(raw: RawInfo): LineInfo?
    }

    /**
     * Returns null when the customer ID has no strategy or when the strategy cannot resolve the
     * record.
     */
    override fun createParser(reader: PacketReader): LineInfo? {
        // Header fields are read in order: haltewunsch byte, customer byte, then lineNumberId,
        // destinationId, stopId and vehicleId. The customer byte becomes a padded decimal string,
        // so byte 5 gives "05" and byte 12 gives "12".
        val rawInfo = RawInfo(
            reader.readByte(),
            reader.readByte().toString().padStart(2, '0'),
            reader.readInt(),
            reader.readInt(),
            reader.readInt(),
            reader.readInt()
        )
        // Set right after construction because equals, hashCode and the strategies never see it
        // otherwise, but LineInfo and toString use it.
        rawInfo.bytes = reader.readBytes()

        val parser = if (parsers.containsKey(rawInfo.customerID)) {
            parsers[rawInfo.customerID]
        } else {
            // A constructor that throws while decoding leaves nothing cached, so the next packet
            // for that customer tries again.
            when (rawInfo.customerID) {
                "05" -> RuhrbahnSource(fileProvider).also { parsers[rawInfo.customerID] = it }
                "07" -> VagSource(fileProvider).also { parsers[rawInfo.customerID] = it }
                else -> null
            }
        }

        // Unknown customers are logged on every packet, since they are never cached.
        if (parser == null) {
            logger.error(CustomerIdMessage(rawInfo))
            return null
        }

        return parser.parse(rawInfo)
    }

    private class RuhrbahnSource(fileProvider: FileContentSource) : ParserStrategy {

        private val logger = TaggedLogger("Ivanto.ParserV0010.05")

        /**
         * Decoded from the customer "05" file; findLine and findDirection resolve a line first,
         * then a direction inside it.
         */
        @Serializable
        @SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data")
        private data class Data(
            val directions: List<Direction>,
            val lines: List<Line>,
            val destinations: List<Destination>
        ) {
            @Serializable
            @SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Destination")
            data class Destination(val hstNr: Int, val text: String, val efaHstNr: Int, val ort: String)

            @Serializable
            @SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Direction")
            data class Direction(
                val teilnetz: String,
                val betriebszweig: Int,
                val linie: String,
                val richtung: String,
                val strLiVar: String,
                val zielNr: Int,
                val text: String,
                val zusatz: String
            ) {

                companion object {
                    /**
                     * Returns the direction with richtung blanked, so its getKey ends in "::" with
                     * nothing after it.
                     */
                    fun copy(d: Direction): Direction {
                        return Direction(
                            d.teilnetz,
                            d.betriebszweig,
                            d.linie,
                            "",
                            d.strLiVar,
                            d.zielNr,
                            d.text,
                            d.zusatz
                        )
                    }
                }

                /**
                 * There is no separator between betriebszweig and linie: teilnetz "A",
                 * betriebszweig 3, linie "107", richtung "H" give "A:3107::H".
                 */
                fun getKey(): String {
                    return "$teilnetz:$betriebszweig$linie::$richtung"
                }
            }

            @Serializable
            @SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Line")
            data class Line(val linienNr: Int, val text: String, val efaBetriebszweig: Int, val efaLinie: String)

            // A direction matches when its zielNr equals destinationId and its betriebszweig and
            // linie equal the line's efaBetriebszweig and efaLinie.
            fun findDirection(destinationId: Int, line: Line): Direction? {
                // all directions matching the destination and the line
                val directions = directions.filter { direction ->
                    direction.zielNr == destinationId && direction.betriebszweig == line.efaBetriebszweig && direction.linie == line.efaLinie
                }.toMutableList()

                if (directions.isEmpty()) {
                    // not found.
                    return null
                }
                if (directions.size == 1) {
                    // found directly
                    return directions[0]
                }

                // choose the first
                var dir = directions[0]
                /**
                 * For example, two matches with richtung "H" and "R" return the first with
                 * richtung "", while two matches both with "H" return the first unchanged.
                 */
                if (directions.any { it.richtung != dir.richtung }) {
                    // the descriptions did not match so we remove that
                    // copy
                    dir = Direction.copy(dir)
                }

                return dir
            }

            // With duplicate linienNr entries the first in the file wins; findDestination does the
            // same for hstNr.
            fun findLine(lineNumber: Int): Line? {
                return lines.firstOrNull { it.linienNr == lineNumber }
            }

            fun findDestination(stopId: Int): Destination? {
                return destinations.firstOrNull { it.hstNr == stopId }
            }
        }

        private val data: Data?

        init {
            val contents = fileProvider.loadContent("ivanto_0010_05_data.json")
            // An empty file leaves data null; a file that fails to decode throws out of the
            // constructor instead.
            data = if (contents.isEmpty()) {
                logger.error { "Could not read file 'ivanto_0010_05_data.json'" }
                null
            } else {
                ClockHolder.clock.decodeFromString(Data.serializer(), contents)
            }
        }

        override fun parse(raw: RawInfo): LineInfo? {
            if (data == null) {
                return null
            }

            val lineNumber = data.findLine(raw.lineNumberId)
            if (lineNumber == null) {
                logger.error(LineNotFoundMessage(raw))
                return null
            }

            // The direction depends on the resolved line, so the line lookup must succeed first.
            val direction = data.findDirection(raw.destinationId, lineNumber)
            if (direction == null) {
                logger.error(DirectionNotFoundMessage(raw))
                return null
            }

            // A missing destination is not an error: it is neither logged nor rejected, and the
            // destination text is just null.
            val destination = data.findDestination(raw.stopId)

            return LineInfo(
                lineNumber.text,
                direction.text,
                destination?.text,
                raw.vehicleId.toString(),
                raw.haltewunsch,
                direction.getKey(),
                raw.bytes
            )
        }
    }

    /**
     * Strategy for customer "07", where all lookups are plain map reads keyed by the decimal text
     * of the ids.
     */
    private class VagSource(fileProvider: FileContentSource) : ParserStrategy {

        private val logger = TaggedLogger("Ivanto.ParserV0010.07")

        @Serializable
        @SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceVAG.Data")
        private data class Data(
            val lineNumbers: Map<String, String>,
            val lineIds: Map<String, String>,
            val directions: Map<String, String>
        )

        private val data: Data?

        init {
            val contents = fileProvider.loadContent("ivanto_0010_07_data.json")
            data = if (contents.isEmpty()) {
                logger.error { "Could not read file 'ivanto_0010_07_data.json'" }
                null
            } else {
                ClockHolder.clock.decodeFromString(Data.serializer(), contents)
            }
        }

        override fun parse(raw: RawInfo): LineInfo? {
            if (data == null) {
                return null
            }
            // Both lineNumbers and lineIds are keyed by this string, e.g. lineNumberId 42 looks up
            // "42".
            val id = raw.lineNumberId.toString()
            val lineNumber = data.lineNumbers[id]
            if (lineNumber == null) {
                logger.error(LineNotFoundMessage2(raw))
                return null
            }

            val dest = raw.destinationId.toString()
            // Directions depend only on destinationId, not on the line.
            val direction = data.directions[dest]
            if (direction == null) {
                logger.error(DirectionNotFoundMessage2(raw))
                return null
            }

            // Unlike line and direction, a missing key is allowed and gives LineInfo a null key.
            val key = data.lineIds[id]

            return LineInfo(
                lineNumber,
                direction,
                null,
                raw.vehicleId.toString(),
                raw.haltewunsch,
                key,
                raw.bytes
            )
        }
    }

    /**
     * Header fields of one record; equality, hashing and toString cover these six fields, with
     * toString also printing bytes as hex.
     */
    internal class RawInfo(
        val haltewunsch: Byte,
        val customerID: String,
        val lineNumberId: Int,
        val destinationId: Int,
        val stopId: Int,
        val vehicleId: Int
    ) {
        lateinit var bytes: ByteArray

        /**
         * Two records with the same header but different bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RawInfo) return false

            if (haltewunsch != other.haltewunsch) return false
            if (customerID != other.customerID) return false
            if (lineNumberId != other.lineNumberId) return false
            if (destinationId != other.destinationId) return false
            if (stopId != other.stopId) return false
            if (vehicleId != other.vehicleId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = haltewunsch.hashCode()
            result = 31 * result + customerID.hashCode()
            result = 31 * result + lineNumberId.hashCode()
            result = 31 * result + destinationId.hashCode()
            result = 31 * result + stopId.hashCode()
            result = 31 * result + vehicleId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Info(haltewunsch=$haltewunsch, customerID='$customerID', lineNumberID=$lineNumberId, destinationId=$destinationId, stopID=$stopId, vehicleID=$vehicleId, bytes=${HexUtils.toHexString(bytes)})"
        }
    }
}

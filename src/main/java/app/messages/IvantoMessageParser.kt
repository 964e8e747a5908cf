/*
 * Checks a raw byte packet and hands it to a parser chosen by its protocol number, giving a
 * LineInfo or null. parse reads a two-byte identifier and a two-byte protocol through one
 * PacketReader, then looks up a ParserFactory for that protocol in parsersByType or creates and
 * caches one. Later packets with the same protocol reuse the cached factory, and the factory reads
 * the rest of the packet from the same reader.
 */
package app.messages

import app.files.FileContentSource
import app.packets.PacketReader
import de.rendavia.mticket.common.HexUtils
import app.logging.TaggedLogger

class IvantoMessageParser(private val fileProvider:FileContentSource){
    private val parsersByType = LinkedHashMap<Int, ParserFactory>();
    private val logger = TaggedLogger("Ivanto.Parser");

    private fun loadMapping(type:Int):LineMappingTable?{
        if (type != 8 && type != 10){
            return null;
        }
        val file = fileProvider.loadContent("ivanto_0008_000A_mapping.csv");
        if (file.isEmpty()){
            return null;
        }else{
            return LineMappingTable(file);
        }
    }

    fun parse(data:ByteArray): LineInfo? {
        val size = data.size;
        // Four bytes is the minimum because the identifier and the protocol number are two bytes
        // each.
        if (size < 4){
            logger.error { "Insufficient number of bytes. (" + HexUtils.toHexString(data) + ")" };
            return null;
        }
        val packetReader = PacketReader(data);
        // Packets start with a fixed identifier, followed by the protocol number.
        val identifier = packetReader.readShort();
        // 30845 is the only identifier accepted; any other is logged together with the whole
        // packet, and parse returns null.
        if (identifier.toInt() != 30845){
            logger.error(IdentifierMismatchMessage(identifier,data));
            return null;
        }else{
            val protocol = packetReader.readShort();
            val cached = parsersByType.get(protocol.toInt());
            var parser:ParserFactory? = null;
            if (cached != null){
                parser = cached;
            }else{
                if(protocol == 16.toShort()){
                    parser = IvantoParser(fileProvider);
                }else if(protocol == 0x95.toShort()){
                    parser = TimetableDecoder();
                }else{
                    logger.error(ProtocolVersionMessage(protocol.toInt(), data));
                    // Unknown protocols also cache NullParserFactory, so each unknown protocol
                    // number is logged only the first time it is seen.
                    parser = NullParserFactory.INSTANCE;
                }
                parsersByType.put(protocol.toInt(),parser);
            }

            // The reader is already past the first four bytes, so the factory starts from the
            // payload.
            return parser.createParser(packetReader);
        }
    }

}

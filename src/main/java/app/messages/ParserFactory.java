/*
 * Contract that turns a PacketReader into LineInfo. One implementation returns null.
 */
package app.messages;

import app.packets.PacketReader;

public interface ParserFactory {
    LineInfo createParser(PacketReader reader);
}

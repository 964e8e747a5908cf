/*
 * Parser factory whose createParser returns null for any reader, including null. A shared INSTANCE
 * is provided.
 */
package app.messages;

import app.packets.PacketReader;

final class NullParserFactory implements ParserFactory {
    public static final NullParserFactory INSTANCE = new NullParserFactory();

    @Override
    public final LineInfo createParser(PacketReader reader) {
        return (LineInfo)null;
    }

    public NullParserFactory() {}
}

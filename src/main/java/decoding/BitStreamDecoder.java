/*
 * Turns a BitSource into text by reading variable-width codes in three kinds of block: compact
 * five- and six-bit codes, wider five-, seven- and eight-bit codes, and seven-bit digit pairs.
 * decodeAll calls decodeSegment repeatedly, carrying a pending digit value from one segment into
 * the next and adding the CharTable text for each segment, until a segment ends where it began.
 * Every segment reuses one ParsingState cursor and one StringBuilder held in fields, so an
 * instance serves one decode at a time. ParsingState decides which block runs.
 */
package decoding;

import app.keystore.ByteFormatter;
import barcode.ChecksumException;
import barcode.FormatException;
import bits.BitSource;

final class BitStreamDecoder {

    private final BitSource bitSource;
    /**
     * decodeSegment sets its position at the start of each call, and every block reads and
     * advances it.
     */
    private final ParsingState cursor = new ParsingState();
    /**
     * Text of the current segment; it is cleared at the start of each decodeSegment call, so
     * callers keep only the toString copies placed in returned DecodeStep objects.
     */
    private final StringBuilder result = new StringBuilder();

    BitStreamDecoder(BitSource bitSource) {
        this.bitSource = bitSource;
    }

    /**
     * Reads bitCount bits from startIndex as an unsigned number, first bit most significant: bits
     * 1,0,1 give 0b101 = 5. It does no bounds check, so callers compare positions with getSize
     * first; the counts used in this class are 4 to 8.
     */
    static int readBits(int startIndex, int bitCount, BitSource bitSource) {
        int value = 0;
        for (int i = 0; i < bitCount; i++) {
            if (bitSource.getBit(startIndex + i)) {
                value |= 1 << (bitCount - i - 1);
            }
        }
        return value;
    }

    /**
     * True when the bits from position read 0,0,1,0,0. Bits past the end are not checked, so a
     * final tail of only 0,0 also counts, because the required one bit would lie beyond the
     * source; a position at or past the end gives false.
     */
    private boolean isTerminatorAt(int position) {
        if (position + 1 > bitSource.getSize()) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            if (i + position >= bitSource.getSize()) {
                break;
            }
            if (i != 2) {
                if (bitSource.getBit(position + i)) {
                    return false;
                }
            } else if (!bitSource.getBit(position + 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs segments from startIndex until one reports its own start as its next position. Each
     * step's table code is looked up in CharTable and appended to table when it maps to text. A
     * digit value the step carries becomes the text prefix of the next segment. The result is
     * table's whole content, including anything it held on entry, and a FormatException from a
     * segment propagates.
     */
    final String decodeAll(int startIndex, StringBuilder table) throws FormatException, ChecksumException {
        String latchedValue = null;
        int search = startIndex;
        while (true) {
            DecodeStep step = decodeSegment(search, latchedValue);
            String tableChar = CharTable.lookup(step.getTableCode());
            if (tableChar != null) {
                table.append(tableChar);
            }
            // Only a step carrying a value passes text on; otherwise the next segment starts with
            // an empty buffer.
            latchedValue = step.hasValue() ? String.valueOf(step.getValue()) : null;
            // No progress ends the loop: a segment started at 40 that reports 40 as its next
            // position stops here, so a source with nothing more to read cannot loop forever.
            if (search == step.getNextPosition()) {
                return table.toString();
            }
            search = step.getNextPosition();
        }
    }

    /**
     * Decodes from startIndex, block after block, until a block reports an end or a whole pass
     * leaves the position unchanged. The text starts with value when value is not null. The
     * returned step holds the final position, all text collected, and the digit value of the last
     * block's step when it has one.
     */
    final DecodeStep decodeSegment(int startIndex, String value) throws FormatException {
        StringBuilder sb = this.result;
        sb.setLength(0);
        if (value != null) {
            sb.append(value);
        }
        ParsingState state = this.cursor;
        state.setPosition(startIndex);
        int startPosition;
        DecodedBlock parseEvent;
        boolean stop;
        do {
            startPosition = state.getPosition();
            // isCompact and isNumericMode choose among the three blocks; with neither set, the
            // digit-pair block below runs.
            if (state.isCompact()) {
                // Block of five- and six-bit characters
                while (true) {
                    int startPos = state.getPosition();
                    compactChar: {
                        if (startPos + 5 <= bitSource.getSize()) {
                            int a4Value = readBits(startPos, 5, bitSource);
                            // Five-bit values 5..15 stand alone. Any other value must extend to a
                            // six-bit value in 16..62 that fits in the source; otherwise the
                            // character run ends and the latch checks below run.
                            if (a4Value < 5 || a4Value >= 16) {
                                if (startPos + 6 > bitSource.getSize()) {
                                    break compactChar;
                                }
                                int sixBitCheck = readBits(startPos, 6, bitSource);
                                if (sixBitCheck < 16 || sixBitCheck >= 63) {
                                    break compactChar;
                                }
                            }
                            int position = state.getPosition();
                            int fiveBitValue = readBits(position, 5, bitSource);
                            CharRead charRead;
                            // 15 gives '$', and 5..14 plus 43 give '0'..'9', so 7 reads as '2'.
                            if (fiveBitValue == 15) {
                                charRead = new CharRead('$', position + 5);
                            } else if (fiveBitValue >= 5 && fiveBitValue < 15) {
                                charRead = new CharRead((char) (fiveBitValue + 43), position + 5);
                            } else {
                                // The guard above lets only six-bit values 32..62 reach this
                                // point: adding 33 maps 32..57 to 'A'..'Z', so 35 becomes 'D', and
                                // 58..62 are the listed symbols.
                                int sixBitValue = readBits(position, 6, bitSource);
                                if (sixBitValue >= 32 && sixBitValue < 58) {
                                    charRead = new CharRead((char) (sixBitValue + 33), position + 6);
                                } else {
                                    char symbol;
                                    switch (sixBitValue) {
                                        case 58:
                                            symbol = '*';
                                            break;
                                        case 59:
                                            symbol = ',';
                                            break;
                                        case 60:
                                            symbol = '-';
                                            break;
                                        case 61:
                                            symbol = '.';
                                            break;
                                        case 62:
                                            symbol = '/';
                                            break;
                                        default:
                                            throw new IllegalStateException(ByteFormatter.format(sixBitValue, "Decoding invalid alphanumeric value: "));
                                    }
                                    charRead = new CharRead(symbol, position + 6);
                                }
                            }
                            // The position moves past the code before isEnd is checked, so an end
                            // step records the position after it.
                            state.setPosition(charRead.getNextPosition());
                            if (charRead.isEnd()) {
                                // An end read stops both this block and the outer loop, returning
                                // the text gathered so far.
                                parseEvent = new DecodedBlock(new DecodeStep(state.getPosition(), sb.toString()), true);
                                break;
                            }
                            sb.append(charRead.getChar());
                            continue;
                        }
                    }
                    // No character fits here, so the code tests for a latch. Three zero bits that
                    // fit in the source are taken first. Otherwise the 0,0,1,0,0 terminator is
                    // skipped, or the position is set to the end when five or fewer bits remain.
                    int terminatorPosition = state.getPosition();
                    int terminatorEnd = terminatorPosition + 3;
                    compactLatch: {
                        if (terminatorEnd <= bitSource.getSize()) {
                            while (true) {
                                if (terminatorPosition >= terminatorEnd) {
                                    // three zero bits switch to the digit block
                                    state.skip(3);
                                    state.alignToWord();
                                    break compactLatch;
                                }
                                // A one among the three bits means this is not the three-zero
                                // latch.
                                if (bitSource.getBit(terminatorPosition)) {
                                    break;
                                }
                                terminatorPosition++;
                            }
                        }
                        if (isTerminatorAt(state.getPosition())) {
                            if (state.getPosition() + 5 < bitSource.getSize()) {
                                state.skip(5);
                            } else {
                                state.setPosition(bitSource.getSize());
                            }
                            state.alignToNibble();
                        }
                    }
                    // With neither latch found, the block returns without an end; the outer loop
                    // then stops once a pass makes no progress.
                    parseEvent = new DecodedBlock();
                    break;
                }
                stop = parseEvent.isEnd();
            } else {
                if (state.isNumericMode()) {
                    // Block of five-, seven- and eight-bit characters
                    while (true) {
                        int startPos2 = state.getPosition();
                        wideChar: {
                            // Wide codes: five-bit values 5..15 stand alone. Otherwise the code
                            // needs a seven-bit value in 64..115 or an eight-bit value in
                            // 232..252, each only if that many bits fit.
                            if (startPos2 + 5 <= bitSource.getSize()) {
                                int a4Value2 = readBits(startPos2, 5, bitSource);
                                if (a4Value2 < 5 || a4Value2 >= 16) {
                                    if (startPos2 + 7 > bitSource.getSize()) {
                                        break wideChar;
                                    }
                                    int sevenBitCheck = readBits(startPos2, 7, bitSource);
                                    if (sevenBitCheck < 64 || sevenBitCheck >= 116) {
                                        if (startPos2 + 8 > bitSource.getSize()) {
                                            break wideChar;
                                        }
                                        int eightBitCheck = readBits(startPos2, 8, bitSource);
                                        if (eightBitCheck < 232 || eightBitCheck >= 253) {
                                            break wideChar;
                                        }
                                    }
                                }
                                int position3 = state.getPosition();
                                int fiveBitValue2 = readBits(position3, 5, bitSource);
                                CharRead charRead;
                                if (fiveBitValue2 == 15) {
                                    charRead = new CharRead('$', position3 + 5);
                                } else if (fiveBitValue2 >= 5 && fiveBitValue2 < 15) {
                                    charRead = new CharRead((char) (fiveBitValue2 + 43), position3 + 5);
                                } else {
                                    // Seven-bit 64..89 plus 1 give 'A'..'Z', and 90..115 plus 7
                                    // give 'a'..'z'; for example, 70 reads as 'G' and 100 as 'k'.
                                    int digitValueCode = readBits(position3, 7, bitSource);
                                    if (digitValueCode >= 64 && digitValueCode < 90) {
                                        charRead = new CharRead((char) (digitValueCode + 1), position3 + 7);
                                    } else if (digitValueCode >= 90 && digitValueCode < 116) {
                                        charRead = new CharRead((char) (digitValueCode + 7), position3 + 7);
                                    } else {
                                        char symbol;
                                        // The guard above lets only eight-bit values 232..252
                                        // reach here, each mapped to the listed punctuation or
                                        // space.
                                        switch (readBits(position3, 8, bitSource)) {
                                            case 232:
                                                symbol = '!';
                                                break;
                                            case 233:
                                                symbol = '\"';
                                                break;
                                            case 234:
                                                symbol = '%';
                                                break;
                                            case 235:
                                                symbol = '&';
                                                break;
                                            case 236:
                                                symbol = '\'';
                                                break;
                                            case 237:
                                                symbol = '(';
                                                break;
                                            case 238:
                                                symbol = ')';
                                                break;
                                            case 239:
                                                symbol = '*';
                                                break;
                                            case 240:
                                                symbol = '+';
                                                break;
                                            case 241:
                                                symbol = ',';
                                                break;
                                            case 242:
                                                symbol = '-';
                                                break;
                                            case 243:
                                                symbol = '.';
                                                break;
                                            case 244:
                                                symbol = '/';
                                                break;
                                            case 245:
                                                symbol = ':';
                                                break;
                                            case 246:
                                                symbol = ';';
                                                break;
                                            case 247:
                                                symbol = '<';
                                                break;
                                            case 248:
                                                symbol = '=';
                                                break;
                                            case 249:
                                                symbol = '>';
                                                break;
                                            case 250:
                                                symbol = '?';
                                                break;
                                            case 251:
                                                symbol = '_';
                                                break;
                                            case 252:
                                                symbol = ' ';
                                                break;
                                            default:
                                                throw FormatException.getFormatInstance();
                                        }
                                        charRead = new CharRead(symbol, position3 + 8);
                                    }
                                }
                                state.setPosition(charRead.getNextPosition());
                                if (charRead.isEnd()) {
                                    parseEvent = new DecodedBlock(new DecodeStep(state.getPosition(), sb.toString()), true);
                                    break;
                                }
                                sb.append(charRead.getChar());
                                continue;
                            }
                        }
                        int terminatorPosition = state.getPosition();
                        int terminatorEnd = terminatorPosition + 3;
                        wideLatch: {
                            if (terminatorEnd <= bitSource.getSize()) {
                                while (true) {
                                    if (terminatorPosition >= terminatorEnd) {
                                        // three zero bits switch to the digit block
                                        state.skip(3);
                                        state.alignToWord();
                                        break wideLatch;
                                    }
                                    if (bitSource.getBit(terminatorPosition)) {
                                        break;
                                    }
                                    terminatorPosition++;
                                }
                            }
                            if (isTerminatorAt(state.getPosition())) {
                                if (state.getPosition() + 5 < bitSource.getSize()) {
                                    state.skip(5);
                                } else {
                                    state.setPosition(bitSource.getSize());
                                }
                                // The wide latch aligns with alignToByte after the terminator,
                                // where the compact block uses alignToNibble.
                                state.alignToByte();
                            }
                        }
                        parseEvent = new DecodedBlock();
                        break;
                    }
                    stop = parseEvent.isEnd();
                    // continue re-tests the loop condition, so the wide block ends the segment or
                    // repeats in the same way as the other blocks.
                    continue;
                }
                // Block of digit pairs
                while (true) {
                    // A digit pair is read when at least seven bits remain and the first four are
                    // not all zero, or when four to six bits remain. Bits 0,0,0,0 with seven or
                    // more bits left lead out of the digit block.
                    int position4 = state.getPosition();
                    boolean stillNumeric;
                    numericCheck: {
                        if (position4 + 7 <= bitSource.getSize()) {
                            int i5 = position4;
                            while (true) {
                                int checkEnd = position4 + 3;
                                if (i5 >= checkEnd) {
                                    stillNumeric = bitSource.getBit(checkEnd);
                                    break numericCheck;
                                }
                                if (bitSource.getBit(i5)) {
                                    break;
                                }
                                i5++;
                            }
                            stillNumeric = true;
                        } else {
                            stillNumeric = position4 + 4 <= bitSource.getSize();
                        }
                    }
                    if (stillNumeric) {
                        int padAsciiValue2 = state.getPosition();
                        int pairEnd = padAsciiValue2 + 7;
                        PaddingRead paddingRead;
                        // Short tail: only four bits are read, and the position jumps to the end.
                        // A zero digit gives the pair 10,10; any other digit gives digit minus 1
                        // paired with 10, so 0,1,0,1 = 5 becomes 4 and 10.
                        if (pairEnd > bitSource.getSize()) {
                            int digit = readBits(padAsciiValue2, 4, bitSource);
                            if (digit == 0) {
                                paddingRead = new PaddingRead(bitSource.getSize(), 10, 10);
                            } else {
                                paddingRead = new PaddingRead(bitSource.getSize(), digit - 1, 10);
                            }
                        } else {
                            // The seven bits minus 8 give 0..119, which division and remainder by
                            // 11 split into two values in 0..10: bits worth 35 give 27, so 2 and
                            // 5.
                            int pairValue = readBits(padAsciiValue2, 7, bitSource) - 8;
                            paddingRead = new PaddingRead(pairEnd, pairValue / 11, pairValue % 11);
                        }
                        state.setPosition(paddingRead.getNextPosition());
                        // A read that PaddingRead reports as done ends the segment, keeping its
                        // value as the carried digit unless the read is terminated.
                        if (paddingRead.isDone()) {
                            DecodeStep decodeStep;
                            if (paddingRead.isTerminated()) {
                                decodeStep = new DecodeStep(state.getPosition(), sb.toString());
                            } else {
                                decodeStep = new DecodeStep(state.getPosition(), sb.toString(), paddingRead.getValue());
                            }
                            parseEvent = new DecodedBlock(decodeStep, true);
                        } else {
                            // Otherwise the read's text is appended, then its value unless the
                            // read is terminated; a terminated read ends the segment here.
                            sb.append(paddingRead.getText());
                            if (!paddingRead.isTerminated()) {
                                sb.append(paddingRead.getValue());
                                continue;
                            }
                            parseEvent = new DecodedBlock(new DecodeStep(state.getPosition(), sb.toString()), true);
                        }
                    } else {
                        // Leaving the digit block: with at least one bit left, if the next bits,
                        // up to four, are all zero or run off the end, alignToByte is called and
                        // four bits are skipped. A one bit leaves the position as it is.
                        int alphaPosition = state.getPosition();
                        if (alphaPosition + 1 <= bitSource.getSize()) {
                            int i6 = 0;
                            while (true) {
                                if (i6 < 4) {
                                    int bitIndex = i6 + alphaPosition;
                                    if (bitIndex < bitSource.getSize()) {
                                        if (bitSource.getBit(bitIndex)) {
                                            break;
                                        }
                                        i6++;
                                        continue;
                                    }
                                }
                                state.alignToByte();
                                state.skip(4);
                                break;
                            }
                        }
                        parseEvent = new DecodedBlock();
                    }
                    stop = parseEvent.isEnd();
                    break;
                }
            }
        } while ((startPosition != state.getPosition() || stop) && !stop);
        DecodeStep step = parseEvent.getStep();
        // A carried digit from the final block's step is kept, but the position and text come from
        // the shared cursor and builder.
        if (step != null && step.hasValue()) {
            return new DecodeStep(state.getPosition(), sb.toString(), step.getValue());
        }
        return new DecodeStep(state.getPosition(), sb.toString());
    }

    /**
     * Reads from this decoder's own source, with the bit order described at readBits.
     */
    final int readBitsAt(int startIndex, int bitCount) {
        return readBits(startIndex, bitCount, bitSource);
    }
}

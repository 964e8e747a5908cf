/*
 * Builds a configured reader and wraps it in a decoder chosen by mode. Hints are layered in order:
 * the caller's base hints, then this factory's own hints, then formats and character set, so later
 * entries overwrite earlier ones for the same key.
 */
package barcode.core;

import decoding.BarcodeReader;
import decoding.DecodeHint;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Set;

public final class DecoderFactory {
    private String characterSet;
    private Set formats;
    private EnumMap hints;
    private int mode;

    public DecoderFactory(Set formats, EnumMap hints, String characterSet, int mode) {
        this.formats = formats;
        this.hints = hints;
        this.characterSet = characterSet;
        this.mode = mode;
    }

    public final BarcodeDecoder createDecoder(HashMap baseHints) {
        EnumMap hintMap = new EnumMap(DecodeHint.class);
        hintMap.putAll(baseHints);
        if (this.hints != null) {
            hintMap.putAll(this.hints);
        }
        if (this.formats != null) {
            hintMap.put(DecodeHint.POSSIBLE_FORMATS, this.formats);
        }
        if (this.characterSet != null) {
            hintMap.put(DecodeHint.CHARACTER_SET, this.characterSet);
        }
        BarcodeReader reader = new BarcodeReader();
        reader.setHints(hintMap);
        // Mode 0 and unknown modes give a plain decoder, mode 1 the always-inverting one and mode
        // 2 the alternating one.
        int currentMode = this.mode;
        // Modes 1 and 2 pick decoders with another bitmap source; any other mode decodes the frame as is.
        BarcodeDecoder barcodeDecoder = currentMode != 0 ? currentMode != 1 ? currentMode != 2 ? new BarcodeDecoder(reader) : new AlternatingDecoder(reader) : new GlobalHistogramDecoder(reader) : new BarcodeDecoder(reader);
        return barcodeDecoder;
    }

    /**
     * Leaves every field null and mode 0, so createDecoder uses only the base hints and a plain
     * decoder.
     */
    public DecoderFactory() {
    }
}

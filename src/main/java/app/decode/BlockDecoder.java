/*
 * Decodes a symbol from a BitMatrix with Reed-Solomon correction over the MaxiCode field.
 * MatrixReader yields the raw codewords. The first 20 bytes (10 data, 10 parity) are corrected
 * first, because the low nibble of byte 0 selects how the rest is laid out. The remainder is
 * corrected as two interleaved halves. The data bytes are then merged and handed to
 * DataBlockFactory, with the summed correction count.
 */
package app.decode;

import barcode.ChecksumException;
import barcode.FormatException;

import common.BitMatrix;
import common.DecoderResult;

import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonDecoder;
import reedsolomon.ReedSolomonException;

public final class BlockDecoder {
    private final ReedSolomonDecoder reedSolomon;

    public BlockDecoder() {
        this.reedSolomon = new ReedSolomonDecoder(GaloisField.MAXICODE_FIELD);
    }

    // step 0 corrects all codewords of the block, steps 1 and 2 only the even or odd interleaved ones
    private int readBlock(byte[] data, int offset, int count, int parityCount, int step) throws ChecksumException {
        // Example, step 1 with count 84 and parity 40: totalLength 124, divisor 2, a 62-element
        // block taking the even positions 0, 2, …, 122.
        int totalLength = count + parityCount;
        int divisor = (step == 0) ? 1 : 2;
        int[] block = new int[totalLength / divisor];
        for (int i = 0; i < totalLength; ++i) {
            if (step == 0 || i % 2 == step - 1) {
                block[i / divisor] = data[offset + i] & 0xff;
            }
        }
        try {
            // Each interleaved half carries half the parity symbols, for example 40 / 2 = 20.
            int result = reedSolomon.decode(parityCount / divisor, block);
            // Only the data positions (j < count) are written back. The corrected parity is not
            // needed later.
            for (int j = 0; j < count; ++j) {
                if (step == 0 || j % 2 == step - 1) {
                    data[offset + j] = (byte) block[j / divisor];
                }
            }
            return result;
        } catch (ReedSolomonException rsEx) {
            throw ChecksumException.getInstance();
        }
    }

    public final DecoderResult decode(BitMatrix matrix) throws ChecksumException, FormatException {
        MatrixReader reader = new MatrixReader(matrix);
        byte[] data = reader.readBytes();
        int errorCount = this.readBlock(data, 0, 10, 10, 0);
        // Versions 2–5 are accepted. Any other value in the low four bits is rejected as a
        // FormatException.
        int version = data[0] & 0xF;
        byte[] merged;
        int totalErrors;
        switch (version) {
            case 2:
            case 3:
            case 4: {
                totalErrors = errorCount + this.readBlock(data, 20, 84, 40, 1) + this.readBlock(data, 20, 84, 40, 2);
                // 94 = the 10 primary data bytes + 84 secondary data bytes. Case 5 gives 78 = 10 +
                // 68.
                merged = new byte[94];
                break;
            }
            case 5: {
                totalErrors = errorCount + this.readBlock(data, 20, 68, 56, 1) + this.readBlock(data, 20, 68, 56, 2);
                merged = new byte[78];
                break;
            }
            default: {
                throw FormatException.getInstance();
            }
        }
        System.arraycopy(data, 0, merged, 0, 10);
        // Secondary data starts at offset 20, so bytes 10–19, the primary parity, are skipped in
        // the merge.
        System.arraycopy(data, 20, merged, 10, merged.length - 10);
        DecoderResult decoder = DataBlockFactory.create(version, merged);
        decoder.setErrorsCorrected(totalErrors);
        return decoder;
    }
}

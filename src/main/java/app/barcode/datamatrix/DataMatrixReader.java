/*
 * Decodes a Data Matrix symbol from a binarized image into a Result carrying the text, raw bytes,
 * location points and metadata. Without the PURE_BARCODE hint, the Detector locates the symbol and
 * supplies both the sampled bit grid and its corner points. With the hint, extractPureBits samples
 * the grid straight from the image, assuming an upright symbol bounded by its first and last black
 * pixels. Either grid then goes through the single Decoder held by this reader.
 */
package app.barcode.datamatrix;

import C4.BarcodeFormat;
import C4.BinaryBitmap;
import C4.ChecksumException;
import C4.DecodeHintType;
import C4.FormatException;
import C4.NotFoundException;
import C4.Reader;
import C4.Result;
import C4.ResultMetadataType;
import C4.ResultPoint;

import J4.BitMatrix;
import J4.DecoderResult;
import J4.DetectorResult;

import N4.Decoder;

import O4.Detector;

import java.util.EnumMap;
import java.util.List;

public final class DataMatrixReader implements Reader {
    /**
     * Pure mode has no detected corners, so one shared empty array stands in for the points.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    /**
     * Grid size is the black span divided by the module size, and each cell is read at its center;
     * e.g. left 10, right 49, module 4 gives width (49-10+1)/4 = 10, with samples at x = 12, 16,
     * ..., 48.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        // A blank image has no on bits, so there is nothing to sample.
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = DataMatrixReader.moduleSize(leftTopBlack, image);
        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        // Integer division truncates, so a span shorter than one module yields zero and is
        // rejected just below.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Offsetting by half a module samples cell centers rather than edges, where neighbouring
        // modules blur together.
        int nudge = moduleSize / 2;
        int top2 = top + nudge;
        int left2 = left + nudge;
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        int y = 0;
        while (y < matrixHeight) {
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(x * moduleSize + left2, y * moduleSize + top2)) {
                    bits.set(x, y);
                }
            }
            y++;
        }
        return bits;
    }

    /**
     * Measures the black run rightward from the top-left on bit along its row; e.g. start x 10
     * with bits on at 10 to 13 and off at 14 gives 4. A run that reaches the right edge without
     * ending, or has zero length, throws.
     */
    private static int moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        if (x != width) {
            int x2 = x - leftTopBlack[0];
            if (x2 != 0) {
                return x2;
            }
            throw NotFoundException.getNotFoundInstance();
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public final Result decode(BinaryBitmap image, EnumMap hints) throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // A null hint map is treated the same as one lacking PURE_BARCODE, so detection runs.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = this.decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        } else {
            decoderResult = this.decoder.decode(extractPureBits(image.getBlackMatrix()));
            points = NO_POINTS;
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Byte segments and the error correction level are attached only when the decoder produced
        // them; the next two metadata entries are always set.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
        // The symbology identifier is the "]d" prefix followed by the decoder's modifier.
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]d" + decoderResult.getSymbologyModifier());
        return result;
    }

    @Override
    public final void reset() {
    }
}

/*
 * Reads a MaxiCode symbol from a BinaryBitmap by sampling a fixed 30 by 33 grid across the
 * rectangle reported by the image's matrix. It passes that grid to the decoder and wraps the
 * decoded values in a MAXICODE Result with no result points. The Result carries corrected-error
 * metadata, and adds an error-correction level only when the decoder gives one; hints are not
 * consulted.
 */
package barcode.maxicode;

import C4.BarcodeFormat;
import C4.BinaryBitmap;
import C4.NotFoundException;
import C4.Result;
import C4.ResultMetadataType;
import C4.ResultPoint;
import C4.d_2;
import C4.f_2;
import C4.l_2;

import J4.BitMatrix;
import J4.DecoderResult;

import Q4.c_2;

import java.util.EnumMap;

public final class MaxiCodeReader implements l_2 {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final c_2 decoder = new c_2();

    @Override
    public final Result a(BinaryBitmap image, EnumMap hints) throws d_2, f_2, NotFoundException {
        BitMatrix blackMatrix = image.a();
        int[] topLeft = blackMatrix.g();
        if (topLeft == null) {
            throw NotFoundException.a();
        }
        int left = topLeft[0];
        int top = topLeft[1];
        int width = topLeft[2];
        int height = topLeft[3];
        // Sample a 30x33 module grid from the enclosing rectangle; odd rows are shifted by half a module.
        BitMatrix matrix = new BitMatrix(30, 33);
        for (int row = 0; row < 33; row++) {
            // Each row is sampled at its centre: with height 66, row 0 gives (33+0)/33 = 1 and row
            // 32 gives (33+2112)/33 = 65, which equals the clamp height-1 = 65.
            int y = Math.min((height / 2 + row * height) / 33, height - 1) + top;
            for (int col = 0; col < 30; col++) {
                int x = width / 2 + col * width;
                // With width 60 and column 0, even rows read x = 30/30 = 1 and odd rows read
                // (30+30)/30 = 2, each then offset by left and clamped to width-1.
                if (blackMatrix.d(Math.min(((row & 1) * width / 2 + x) / 30, width - 1) + left, y)) {
                    matrix.n(col, row);
                }
            }
        }
        DecoderResult decoderResult = decoder.b(matrix);
        Result result = new Result(decoderResult.j(), decoderResult.f(), NO_POINTS, BarcodeFormat.MAXICODE);
        result.h(ResultMetadataType.ERRORS_CORRECTED, decoderResult.d());
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public final void reset() {}
}

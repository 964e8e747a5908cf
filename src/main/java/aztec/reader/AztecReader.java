/*
 * Decodes an Aztec symbol from a binary image and packs the text, raw bytes, corner points and
 * metadata into a Result. It first detects and decodes the symbol unmirrored, and tries the
 * mirrored symbol only if that yields no decoded result. Both tries use the same Detector. Errors
 * fixed by the detector and by the decoder are summed into one metadata value.
 */
package aztec.reader;

import common.DecoderResult;

import decoder.Decoder;

import detector.Detector;

import zxing.BarcodeFormat;
import zxing.BinaryBitmap;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;
import zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.List;

public final class AztecReader implements Reader {
    @Override // zxing.Reader
    public final void reset() {
    }

    @Override // zxing.Reader
    public final Result decode(BinaryBitmap image, EnumMap hints) throws NotFoundException, FormatException {
        // One detector serves both tries, so the mirrored try works on the same image.
        Detector detector = new Detector(image.a());
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        int errorsCorrected = 0;
        // Only the first try's failures are stored, so they take precedence over what the mirrored
        // try throws.
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.b();
            errorsCorrected = detectorResult.getErrorsCorrected();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        if (decoderResult == null) {
            // Retry with the mirrored symbol; report the first failure if this fails too
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.b();
                errorsCorrected = detectorResult.getErrorsCorrected();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // Order of preference: the first try's not-found error, then its format error,
                // then the mirrored try's own exception.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        // Points reach the callback only after a successful decode, and they come from the try
        // that succeeded.
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        String text = decoderResult.j();
        byte[] rawBytes = decoderResult.f();
        System.currentTimeMillis();
        Result result = new Result(text, rawBytes, points, BarcodeFormat.AZTEC, 0);
        List list = decoderResult.a();
        if (list != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.b();
        if (str != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        // Example: the detector fixed 2 errors and the decoder fixed 3, so ERRORS_CORRECTED is 5.
        int totalErrorsCorrected = decoderResult.d().intValue() + errorsCorrected;
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, totalErrorsCorrected);
        // The identifier is the prefix ]z followed by the decoder's value.
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.i());
        return result;
    }
}

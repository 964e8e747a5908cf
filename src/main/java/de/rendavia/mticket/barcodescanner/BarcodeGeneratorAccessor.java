/*
 * Renders a byte payload as an Aztec barcode bitmap. The bytes become a string, zxing's
 * AztecWriter encodes that string into a bit matrix at the requested 800 by 800 size, and each
 * matrix cell becomes a black or white ARGB pixel. One shared instance is handed out through
 * getInstance and serves as the QRCodeFeatureProvider.
 */
package de.rendavia.mticket.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;

import de.rendavia.mticket.QRCodeFeatureProvider;
import de.rendavia.mticket.common.LogCat;

import java.nio.charset.StandardCharsets;

public class BarcodeGeneratorAccessor implements QRCodeFeatureProvider {

    private static final String TAG = "BarcodeGeneratorAccessor";

    private static final int AZTEC_BARCODE_WIDTH = 800;
    private static final int AZTEC_BARCODE_HEIGHT = 800;

    private static BarcodeGeneratorAccessor sInstance;

    private BarcodeGeneratorAccessor() {
    }

    @Override
    public Bitmap getAztecBarcodeBitmap(byte[] code) {
        return getBarcodeBitmap(getAztecBitMatrix(code));
    }

    /**
     * Builds a row-major pixel array where the index is y times width plus x; with width 800, the
     * cell at x 3, y 2 lands at 1603. Set cells become black and clear ones white, and the array
     * is then copied into the bitmap with stride width. Width and height are read from the matrix
     * rather than from the size constants.
     */
    private static Bitmap getBarcodeBitmap(BitMatrix result) {
        LogCat.v(TAG, "getBarcodeBitmap");
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static BitMatrix getAztecBitMatrix(byte[] code) {
        LogCat.v(TAG, "getAztecBitMatrix");
        // ISO-8859-1 maps every byte to exactly one character.
        String aztecCode = new String(code, StandardCharsets.ISO_8859_1);

        AztecWriter aztecWriter = new AztecWriter();
        return aztecWriter.encode(aztecCode,
                BarcodeFormat.AZTEC,
                AZTEC_BARCODE_WIDTH,
                AZTEC_BARCODE_HEIGHT
        );
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static BarcodeGeneratorAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new BarcodeGeneratorAccessor();
        }
        return sInstance;
    }
}

/*
 * Carries a detected Aztec symbol: the sampled bits and corner points go to the base detector
 * result, and whether the symbol is compact, its data-block and layer counts and the detection
 * error count are kept here as fixed values.
 */
package aztec.reader;

import common.BitMatrix;
import common.DetectorResult;

import zxing.ResultPoint;

public final class AztecDetectorResult extends DetectorResult {
    private final boolean compact;
    private final int datablocks;
    private final int layers;
    /**
     * Errors fixed during detection only; AztecReader adds the decoder's own count to this one.
     */
    private final int errorsCorrected;

    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points, boolean compact, int datablocks, int layers, int errorsCorrected) {
        super(bits, points);
        this.compact   = compact;
        this.datablocks = datablocks;
        this.layers     = layers;
        this.errorsCorrected = errorsCorrected;
    }

    public final int getErrorsCorrected() {
        return this.errorsCorrected;
    }

    public final int getDatablocks() {
        return this.datablocks;
    }

    public final int getLayers() {
        return this.layers;
    }

    public final boolean isCompact() {
        return this.compact;
    }
}

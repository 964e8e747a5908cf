package window.feature

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Matches [SidecarDisplayFeature] objects whose bounding rectangle has a non-zero width or a non-zero height.
 */
internal object HasNonEmptyRectFilter : (SidecarDisplayFeature) -> Boolean {

    /**
     * A zero-width but nonzero-height rect still matches, e.g. 0x10 passes; only 0x0 is rejected.
     */
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        return feature.rect.width() != 0 || feature.rect.height() != 0
    }
}

package window.feature

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Matches [SidecarDisplayFeature] objects that are either not folds or whose rectangle has a zero width or height.
 */
internal object IsNotFoldOrEmptyFilter : (SidecarDisplayFeature) -> Boolean {

    /**
     * This is the exact negation of a fold with both sides nonzero, so a 0x10 fold matches.
     */
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        return feature.type != SidecarDisplayFeature.TYPE_FOLD || feature.rect.width() == 0 || feature.rect.height() == 0
    }
}

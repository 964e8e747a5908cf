package window.feature

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Matches [SidecarDisplayFeature] objects whose type is either a fold or a hinge.
 */
internal object IsFoldOrHingeFilter : (SidecarDisplayFeature) -> Boolean {

    /**
     * Only these two types match; any other type value, including an unrecognized one, returns
     * false.
     */
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        return feature.type == SidecarDisplayFeature.TYPE_FOLD || feature.type == SidecarDisplayFeature.TYPE_HINGE
    }
}

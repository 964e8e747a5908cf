package window.feature

import androidx.window.sidecar.SidecarDisplayFeature

/**
 * Matches [SidecarDisplayFeature] objects that have a bounding rectangle whose left or top coordinate is 0,
 * i.e. it lies on the left or the top edge of the window.
 */
internal object HasZeroOriginFilter : (SidecarDisplayFeature) -> Boolean {

    /**
     * Either edge suffices: a rect at left 0, top 200 matches, while left 5, top 5 does not.
     */
    override fun invoke(feature: SidecarDisplayFeature): Boolean {
        return feature.rect.left == 0 || feature.rect.top == 0
    }
}

/*
 * Bundles optional effects with a hold flag and an extra map; all of them default to absent, false
 * or empty.
 */
package animation

data class TransitionData(
    val fade: FragmentManagerHolder? = null,
    val slide: SlideHolder? = null,
    val changeSize: ChangeSize? = null,
    val scale: ScaleHolder? = null,
    val hold: Boolean = false,
    val effectsMap: Map<Any, Any> = emptyMap(),
)

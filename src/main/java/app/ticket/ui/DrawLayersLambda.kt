/*
 * Places five lists of child nodes during a layout pass, each list at one position derived from
 * the total height and anchor offsets. Lists are placed in the order top, center, bottom, start,
 * end, and within each list by index. x is always 0 except for end nodes.
 */
package app.ticket.ui

import app.layout.Placeable
import kotlin.jvm.internal.Lambda

/**
 * Holds the measured nodes and offsets; invoke only reads them, so the same instance can place a
 * scope again.
 */
internal class DrawLayersLambda(
    val topNodes: ArrayList<Placeable>,
    val centerNodes: ArrayList<Placeable>,
    val bottomNodes: ArrayList<Placeable>,
    val startNodes: ArrayList<Placeable>,
    val endNodes: ArrayList<Placeable>,
    val topAnchorOffset: Int,
    val totalHeight: Int,
    val bottomAnchorOffset: Int,
    val startAnchorOffset: Int?,
    val baselineAlignmentLine: ServiceLocator?,
    val endAnchorOffset: Int?
) : Lambda<Unit>(1), (Placeable.PlacementScope) -> Unit {

    override operator fun invoke(placementScope: Placeable.PlacementScope) {
        val size20 = topNodes.size
        for (index in 0 until size20) {
            placementScope.place(
                topNodes[index],
                0,
                topAnchorOffset
            )
        }

        val size21 = centerNodes.size
        for (index in 0 until size21) {
            placementScope.place(
                centerNodes[index],
                0,
                0
            )
        }

        val size22 = bottomNodes.size
        for (index in 0 until size22) {
            placementScope.place(
                bottomNodes[index],
                0,
                totalHeight - bottomAnchorOffset
            )
        }

        // Start nodes go at totalHeight minus startAnchorOffset, or at totalHeight when it is
        // null; height 200 and offset 40 give y = 160, the same formula used for bottom nodes.
        val size23 = startNodes.size
        for (index in 0 until size23) {
            placementScope.place(
                startNodes[index],
                0,
                totalHeight - (startAnchorOffset ?: 0)
            )
        }

        val size24 = endNodes.size
        for (index in 0 until size24) {
            val node = endNodes[index]
            // Read for each node; a null baselineAlignmentLine puts end nodes at x = 0.
            val anchorX = baselineAlignmentLine?.offset() ?: 0
            placementScope.place(
                node,
                anchorX,
                totalHeight - (endAnchorOffset ?: 0)
            )
        }
    }
}

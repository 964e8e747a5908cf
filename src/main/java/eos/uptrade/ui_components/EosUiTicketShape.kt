/*
 * Shapes the top edge of a Material bottom bar with a round cradle of fixed size, centred a set
 * distance from the centre it is given. getEdgePath scales the corner radius and cradle depth by
 * the interpolation. It then draws either a straight line, or a left corner arc, the cradle arc
 * and a right corner arc.
 */
package eos.uptrade.ui_components

import com.google.android.material.bottomappbar.BottomAppBarTopEdgeTreatment
import com.google.android.material.shape.ShapePath
import kotlin.math.atan
import kotlin.math.sqrt

/**
 * The cradle radius is 5 plus fabMargin, and horizontalOffsett moves the cradle centre away from
 * the centre passed to getEdgePath.
 */
class EosUiTicketShape(
    private val fabMargin: Float,
    fabCradleRoundedCornerRadius: Float,
    private val cradleVerticalOffset: Float,
    private val horizontalOffsett: Float
) : BottomAppBarTopEdgeTreatment(fabMargin, fabCradleRoundedCornerRadius, cradleVerticalOffset) {

    private val mfabDiameter = 10f

    private val roundedCornerRadius = 10f

    override fun getEdgePath(
        left: Float,
        center: Float,
        interpolation: Float,
        shapePath: ShapePath
    ) {
        if (mfabDiameter == 0f) return shapePath.lineTo(left, 0f)

        val fabCradleMargin = fabMargin
        val fabCradleRoundedCornerRadius = roundedCornerRadius * interpolation
        val cradleVerticalOffset = cradleVerticalOffset * interpolation

        val horizontalOffsetExtraMargin = horizontalOffsett

        // With fabMargin 5 the radius is (10 + 5 * 2) / 2 = 10.
        val fabCradleRadius = (mfabDiameter + fabCradleMargin * 2) / 2f
        val cradleCenter = center + horizontalOffsetExtraMargin

        // At interpolation 0 this equals the full radius, so the ratio below reaches 1 and only a
        // straight line is drawn. At 0.5 with zero vertical offset it is 5, half the radius.
        val verticalOffset = (1 - interpolation) * fabCradleRadius + cradleVerticalOffset

        // P1 - Start of the left curve [1]
        if (verticalOffset / fabCradleRadius >= 1f) {
            return shapePath.lineTo(left, 0f)
        } else {
            val fabRcPlusCornerRadius = fabCradleRadius + fabCradleRoundedCornerRadius
            val pow_of_part_of_formula = verticalOffset + fabCradleRoundedCornerRadius
            // This is the distance from the cradle centre to each corner arc centre. With radius
            // 10, corner radius 10 and depth 0 it is sqrt(20² − 10²) ≈ 17.32.
            val horizontalIntersection = sqrt(
                (fabRcPlusCornerRadius * fabRcPlusCornerRadius).toDouble() - pow_of_part_of_formula * pow_of_part_of_formula
            ).toFloat()

            val leftRoundedCornerCenterX = cradleCenter - horizontalIntersection
            val rightRoundedCornerCenterX = cradleCenter + horizontalIntersection
            // This is the angle in degrees at which each corner arc meets the cradle arc. The
            // example above gives atan(17.32 / 10) ≈ 60.
            val verticalOffsetRoundedCorner =
                Math.toDegrees(atan(horizontalIntersection.toDouble() / pow_of_part_of_formula))
                    .toFloat()

            // [1]
            shapePath.lineTo(leftRoundedCornerCenterX, 0f)

            // 1st Rounded corner (left)
            shapePath.addArc(
                leftRoundedCornerCenterX - fabCradleRoundedCornerRadius,
                0f,
                leftRoundedCornerCenterX + fabCradleRoundedCornerRadius,
                2 * fabCradleRoundedCornerRadius,
                ANGLE_UP,
                +verticalOffsetRoundedCorner
            )

            // P2
            val startAngle = ANGLE_LEFT - (ARC_QUARTER - verticalOffsetRoundedCorner)
            // For 60 degrees the cradle arc starts at 150 and sweeps −120.
            val sweepAngle = 2 * (ARC_QUARTER - verticalOffsetRoundedCorner) - ARC_HALF

            shapePath.addArc(
                cradleCenter - fabCradleRadius,
                -fabCradleRadius - verticalOffset,
                cradleCenter + fabCradleRadius,
                fabCradleRadius - verticalOffset,
                startAngle,
                sweepAngle
            )

            // 2nd Rounded corner
            shapePath.addArc(
                rightRoundedCornerCenterX - fabCradleRoundedCornerRadius,
                0f,
                rightRoundedCornerCenterX + fabCradleRoundedCornerRadius,
                2 * fabCradleRoundedCornerRadius,
                ANGLE_UP - verticalOffsetRoundedCorner,
                +verticalOffsetRoundedCorner
            )

            // P3 - End of the right curve
            return shapePath.lineTo(left, 0f)
        }
    }

    /**
     * The public override lets callers outside the class hierarchy copy the treatment, and it
     * returns the superclass copy.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * These are angles in degrees, in the form ShapePath.addArc takes them.
     */
    private companion object {
        /** 270.  */
        private const val ANGLE_UP = (3f * 90f)

        /** 180.  */
        private const val ANGLE_LEFT = (2f * 90f)

        /** 180  */
        private const val ARC_HALF = 180f

        /** 90  */
        private const val ARC_QUARTER = 90f
    }
}

package ticket.ui.header

/**
 * Header layout: a set of rows, a single element on each side, or an indicator.
 */
sealed class Block {
    data class Two(
        val rows: List<HeaderRow>,
        val background: Backdrop?
    ) : Block()

    sealed class Indicator() : Block() {
        /**
         * Seconds shown by a timer indicator.
         */
        data class TimerSeconds(val seconds: Int) : Indicator()
        /**
         * Reference time from which the walking dot position is worked out.
         */
        data class WalkingDot(val referenceTime: Long) : Indicator()
        data object None : Indicator()
    }

    data class One(
        val left: RowStyle?,
        val top: RowStyle?,
        val right: RowStyle?,
        val bottom: RowStyle?,
        val background: Backdrop?
    ) : Block()
}

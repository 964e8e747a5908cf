package de.rendavia.mticket.view.ticket

import android.graphics.Canvas

/**
 * Design pattern Strategy, all strategies that want to draw Borders can use this interface.
 */
interface IBorderStrategy {
    /**
     * Give the strategies the dimensions of the element that needs to get the border
     * @param width Width of the element
     * @param height Height of the element
     */
    fun setDimension(width: Int, height: Int)

    /**
     * All strategies must be able to draw the border
     * @param canvas use it to implement your set of actions
     */
    fun drawBorder(canvas: Canvas)
}

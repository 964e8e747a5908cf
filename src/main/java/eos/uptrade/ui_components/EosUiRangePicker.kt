/*
 * Grid of range selections that measures to its full content height and dims itself when disabled,
 * passing the enabled flag on to its adapter.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**Grid view based Range Picker.
 */

class EosUiRangePicker @JvmOverloads constructor(  context: Context,
                                                 attrs: AttributeSet? = null,   defStyleAttr: Int = 0, defStyleRes: Int = R.style.EosUi_Widget_RangePicker  ): GridView(  context, attrs, defStyleAttr, defStyleRes  ) {

    // Measures the full height so the grid does not scroll inside its parent
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size that fits in the 30 size bits of a measure spec,
        // so AT_MOST sets no practical height limit.
        val expandSpec = MeasureSpec.makeMeasureSpec(
                Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, expandSpec)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        ( getAdapter() as EosUiRangeSelectionAdapter).isEnabled = enabled
        val alpha: Float = if (enabled) {
            getContext().getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            getContext().getFraction(R.fraction.eos_ui_alpha_disabled)
        }
        setAlpha(alpha)
    }

}

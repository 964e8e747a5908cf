/*
 * Adapts the platform ProgressBar to the progress interface so the wrapper can treat it like the
 * stepped variant. Max and progress come straight from ProgressBar; this class adds only tints,
 * enabled alpha and the view accessor.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**Simple or indeterminate progressbar customizable via XML or code.
 */

class EosUiProgressbarSimple @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = R.style.EosUi_Widget_Progressbar
) : ProgressBar(context, attrs, defStyleAttr, defStyleRes),
        EosUiProgressbarInterface {

    /**@return The view being progress bar
     */

    override fun getView(): View {
        return this
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val alpha: Float = if (enabled) {
            getContext().getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            getContext().getFraction(R.fraction.eos_ui_alpha_disabled)
        }
        setAlpha(alpha)
    }

    override fun setProgressBackgroundColorStateList(resource: ColorStateList?) {
        // Tints both the progress track and the view background with the same list.
        progressBackgroundTintList = resource
        backgroundTintList = resource
    }

    override fun setProgressColorStateList(resource: ColorStateList?) {
        // Also tints the indeterminate drawable, so one colour serves both the determinate and the
        // indeterminate styles.
        progressTintList = resource
        indeterminateTintList = resource
    }

}

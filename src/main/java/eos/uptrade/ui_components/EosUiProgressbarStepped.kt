/*
 * Draws progress as a row of equal-width step views inside an inflated linear layout, one step per
 * unit of the maximum. setMax rebuilds the row only when the count changes. Every change of
 * progress, maximum or tint goes through updateProgress. That method enables the steps below
 * progress and tints them with the progress list, and tints the rest with the background list. The
 * drawable for each step depends on its position: single, start, middle or end.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**Stepped progressbar customizable via XML or code.
 */

class EosUiProgressbarStepped @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = R.style.EosUi_Widget_Progressbar
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
        EosUiProgressbarInterface {
    private val progressStepsLayout: LinearLayout
    private var progressBackgroundColorList: ColorStateList? = null
    private var progressColorList: ColorStateList? = null
    /**
     * Starts at 0 so that init's first setMax(1) differs and builds the row; a max of 0 from XML
     * matches it and builds nothing.
     */
    var maximum = 0
        private set
    /**
     * Not clamped: a value above maximum fills every step, and zero or a negative value fills
     * none.
     */
    private var progress = 0

    fun getProgress(): Int {
        return progress
    }

    /**@return The view being progress bar
     */

    override fun getView(): View {
        return this
    }

    override fun setMax(max: Int) {
        // An equal value leaves the existing step views untouched.
        if (max != maximum) {
            maximum = max
            setupSteps(max)
            updateProgress()
        }
    }

    override fun setProgress(progress: Int) {
        this.progress = progress
        updateProgress()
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
        this.progressBackgroundColorList = resource
        updateProgress()
    }

    override fun setProgressColorStateList(resource: ColorStateList?) {
        this.progressColorList = resource
        updateProgress()
    }

    private fun setupSteps(steps: Int) {
        progressStepsLayout.removeAllViews()
        // A lone step uses its own drawable and no margins.
        if (steps == 1) {
            addElement(0, 0, R.drawable.eos_ui_progressbar_step_single_selector)
            updateProgress()
            return
        }
        // Example with 3 steps: start (end margin 2), middle (2 and 2), end (start margin 2), so
        // neighbours sit 4 apart; margins are raw pixels, not dp.
        for (i in 0 until steps) {
            when (i) {
                0 -> addElement(
                        0,
                        2,
                        R.drawable.eos_ui_progressbar_step_start_selector
                )

                steps - 1 -> addElement(
                        2, 0,
                        R.drawable.eos_ui_progressbar_step_end_selector
                )

                else -> addElement(
                        2,
                        2,
                        R.drawable.eos_ui_progressbar_step_middle_selector
                )
            }
        }
        updateProgress()
    }

    private fun addElement(startMargin: Int, endMargin: Int, @DrawableRes resource: Int) {
        val element = View(getContext())
        // Width 0 with weight 1 splits the row equally among the steps.
        val elementParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
        elementParams.weight = 1f
        elementParams.setMarginStart(startMargin)
        elementParams.setMarginEnd(endMargin)
        element.setBackground(ContextCompat.getDrawable(getContext(), resource))
        element.setLayoutParams(elementParams)
        progressStepsLayout.addView(element)
    }

    private fun updateProgress() {
        for (i in 0 until progressStepsLayout.getChildCount()) {
            val progressbarElement: View = progressStepsLayout.getChildAt(i)
            // Example: progress 2 of 4 enables steps 0 and 1; the enabled flag also feeds the
            // background drawable's state.
            progressbarElement.setEnabled(i < getProgress())
            // The tint is chosen from the flag just set; a null list clears that step's tint.
            progressbarElement.setBackgroundTintList(
                    if (progressbarElement.isEnabled()) progressColorList else progressBackgroundColorList
            )
        }
    }

    init {
        val a: TypedArray = context
                .obtainStyledAttributes(attrs, R.styleable.EosUiProgressbarStepped, defStyleAttr, defStyleRes)
        try {
            View.inflate(context, R.layout.eos_ui_progressbar_steps, this)
            // Must be found before setMax, which fills it; without attributes the bar has one step
            // and zero progress.
            progressStepsLayout = findViewById(R.id.progress_steps)
            setMax(a.getInt(R.styleable.EosUiProgressbarStepped_eosUiProgressbarSteppedMaxSteps, 1))
            setProgress(a.getInt(R.styleable.EosUiProgressbarStepped_eosUiProgressbarSteppedProgress, 0))
        } finally {
            a.recycle()
        }
    }

}

/*
 * Wraps one swappable progress child and a shared text view in a frame layout, and forwards
 * maximum, progress and tints to whichever child the type selects. Setting type drops the old
 * child and builds a simple or stepped implementation styled by the matching theme attribute. It
 * then replays the stored maximum, progress and tints into the new child, and positions both views
 * through handleLayout. The stored fields therefore outlive type changes. Circular types show the
 * progress number in the text view and ignore the text property, while the other types show caller
 * text offset 8dp from the top.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StyleRes

/**Customizable progress bar view with different presets.
 */

class EosUiProgressbar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = R.style.EosUi_Widget_Progressbar
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Every type uses this view; in circular modes the maximum and progress setters write numbers
     * into it, and the text property can no longer change it.
     */
    private val textView: TextView
    /**
     * Null until init first assigns type; after that it holds the child at index 0.
     */
    private var progressbar: EosUiProgressbarInterface? = null
    /**
     * Derived from type; it decides layout, text appearance and whether maximum, progress and text
     * write to the text view.
     */
    private var isCircular = false

    /**Progress bar type
     */

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SIMPLE, INDETERMINATE, STEPPED, CIRCULAR_SMALL, CIRCULAR_MEDIUM, CIRCULAR_BIG)
    annotation class EosUiProgressbarType

    companion object {
        const val SIMPLE = 0
        const val INDETERMINATE = 1
        const val STEPPED = 2
        const val CIRCULAR_SMALL = 3
        const val CIRCULAR_MEDIUM = 4
        const val CIRCULAR_BIG = 5
        /**
         * Both defaults feed init: a stepped bar with no max-steps attribute gets 10 steps, and
         * every other type with no android:max gets 100.
         */
        const val DEFAULT_VALUE_MAX_SIMPLE = 100
        const val DEFAULT_VALUE_MAX_STEPPED = 10
    }

    /**
     * The type of the progress bar. Must be [.SIMPLE], [.INDETERMINATE],
     * [.STEPPED], [.CIRCULAR_SMALL], [.CIRCULAR_MEDIUM] or [.CIRCULAR_BIG];
     *
     * @return progressbar type as int
     */
    /**
     * The type of the progress bar. Valid values are [.SIMPLE], [.INDETERMINATE],
     * [.STEPPED], [.CIRCULAR_SMALL], [.CIRCULAR_MEDIUM] or [.CIRCULAR_BIG];
     *
     * @param type progressbar type as int
     */

    @EosUiProgressbarType
    var type: Int = SIMPLE
        set(type) {
            field = type
            // Removes the previous child so the frame never holds two progress views; on the first
            // call from init there is none yet.
            progressbar?.let {
                removeView(it.getView())
            }
            // An unknown value falls back to the simple style, but the field keeps the unknown
            // number, so isCircular stays false and the text appearance falls to Body4.
            val eupi: EosUiProgressbarInterface = when (type) {
                SIMPLE -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarSimpleStyle
                )

                INDETERMINATE -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarIndeterminateStyle
                )

                STEPPED -> EosUiProgressbarStepped(
                        getContext(), null,
                        R.attr.eosUiProgressbarSteppedStyle
                )

                CIRCULAR_SMALL -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarCircularSmallStyle
                )

                CIRCULAR_MEDIUM -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarCircularMediumStyle
                )

                CIRCULAR_BIG -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarCircularBigStyle
                )

                else -> EosUiProgressbarSimple(
                        getContext(), null,
                        R.attr.eosUiProgressbarSimpleStyle
                )
            }
            // Index 0 places the bar before the text view in drawing order, so the text is drawn
            // over the bar.
            addView(eupi.getView(), 0)
            // Replays the stored values so a type change keeps them; during init maximum still
            // holds its initializer 10 and progress 0, and init overwrites both right after.
            eupi.setMax(maximum)
            eupi.setProgress(progress)
            eupi.setProgressBackgroundColorStateList(progressBackgroundTintList)
            eupi.setProgressColorStateList(progressTintList)
            progressbar = eupi
            // Must be set before handleLayout, which reads it for sizes, gravity, margin and text
            // appearance.
            isCircular = type == CIRCULAR_SMALL ||
                    type == CIRCULAR_MEDIUM ||
                    type == CIRCULAR_BIG
            handleLayout(eupi.getView())
        }

    /**Get maximum progress value.
     *
     * @return max value as int
     */
    /**Set maximum progress value.
     *
     * @param value max value as int
     */

    var maximum: Int = DEFAULT_VALUE_MAX_STEPPED
        set(value) {
            // In circular mode the number shown becomes the maximum; init sets progress right
            // after, so the progress value is what stays on screen.
            field = value
            progressbar?.let {
                it.setMax(value)
            }
            if (isCircular) {
                textView.setText(value.toString())
            }
        }

    /**Get current progress value.
     *
     * @return progress value as int
     */
    /**Set current progress value.
     *
     * @param value progress value as int
     */

    var progress: Int = 0
        set(value) {
            // Not clamped here; the child handles range, and a stepped child fills every step
            // above its count and none for zero or negative values.
            field = value
            progressbar?.let {
                it.setProgress(value)
            }
            if (isCircular) {
                textView.setText(value.toString())
            }
        }

    /**Get background color state list.
     *
     * @return color state list
     */
    /**Set background color state list.
     *
     * @param resource color state list
     */

    var progressBackgroundTintList: ColorStateList? = null
        set(resource) {
            // Stored even without a child so the type setter can reapply it to the next child;
            // null is passed through unchanged.
            field = resource
            progressbar?.let {
                it.setProgressBackgroundColorStateList(resource)
            }
        }

    /**Get filled color state list.
     *
     * @return color state list
     */
    /**Set filled color state list.
     *
     * @param resource color state list
     */

    var progressTintList: ColorStateList? = null
        set(resource) {
            // What this tint covers is up to the child; the simple bar also applies it to
            // indeterminate drawing.
            field = resource
            progressbar?.let {
                it.setProgressColorStateList(resource)
            }
        }

    /**Get progress text.
     *
     * @return text as CharSequence
     */
    /**Set progress text.
     *
     * @param text the text to show along the progress
     */

    var text: CharSequence?
        get() = textView.getText()
        set(text) {
            // Ignored in circular modes, where the text view carries the number; null or blank
            // text hides the view with GONE so it takes no space.
            if (!isCircular) {
                textView.setText(text)
                textView.setVisibility(
                        if (!text.isNullOrBlank()) VISIBLE else GONE
                )
            }
        }

    init {
        // type still holds its SIMPLE initializer here, so this is false; the type setter
        // recomputes it.
        isCircular = (type == CIRCULAR_SMALL ||
                type == CIRCULAR_MEDIUM ||
                type == CIRCULAR_BIG)
        val a: TypedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.EosUiProgressbar, defStyleAttr, defStyleRes)
        try {
            // The text view must exist before type is assigned, because the type setter's
            // handleLayout reads its layout params.
            View.inflate(context, R.layout.eos_ui_progressbar_text, this)
            textView = findViewById(R.id.eos_ui_progressbar_text)
            // Assigning runs the setter, which builds and attaches the child.
            type = a.getInt(R.styleable.EosUiProgressbar_eosUiProgressbarType, SIMPLE)
            // Read after type so the stepped check sees the XML type: STEPPED with no attribute
            // gets 10 steps, other types with no android:max get 100.
            maximum =
                    if (type == STEPPED)
                        a.getInt(
                                R.styleable.EosUiProgressbar_eosUiProgressbarSteppedMaxSteps,
                                DEFAULT_VALUE_MAX_STEPPED
                        )
                    else
                        a.getInt(
                                R.styleable.EosUiProgressbar_android_max,
                                DEFAULT_VALUE_MAX_SIMPLE
                        )
            progress =
                    if (type == STEPPED)
                        a.getInt(R.styleable.EosUiProgressbar_eosUiProgressbarSteppedProgress, 0)
                    else a.getInt(R.styleable.EosUiProgressbar_android_progress, 0)
            // Set after type so isCircular is already decided and a circular bar ignores this
            // attribute.
            text = a.getString(R.styleable.EosUiProgressbar_eosUiProgressbarText)
        } finally {
            // The finally block recycles the array even if inflation or a setter throws.
            a.recycle()
        }
    }

    private fun handleLayout(view: View) {
        // The cast holds because addView without params gives the child frame layout params, so
        // this must run after addView.
        val layoutParams: FrameLayout.LayoutParams = view
                .getLayoutParams() as FrameLayout.LayoutParams
        // Circular bars keep their own size and sit centered; linear bars span the full width.
        layoutParams.width = if (isCircular) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.gravity = if (isCircular) Gravity.CENTER else Gravity.CENTER_HORIZONTAL
        layoutParams.setMargins(0, 0, 0, 0)
        view.setLayoutParams(layoutParams)
        val text: FrameLayout.LayoutParams = textView.getLayoutParams() as FrameLayout.LayoutParams
        text.width = LayoutParams.MATCH_PARENT
        // Circular text fills the frame and centers over the bar; otherwise the text wraps its
        // height and gets an 8dp top margin, e.g. 16 px at density 2.0.
        text.height = if (isCircular) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        text.gravity = if (isCircular) Gravity.CENTER else Gravity.CENTER_HORIZONTAL
        text.setMargins(
                0, if (isCircular) 0 else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f,
                getContext().getResources().getDisplayMetrics()
        ).toInt(), 0, 0
        )
        textView.setLayoutParams(text)

        // Small and medium share Initials4, big uses Initials2, and every non-circular or unknown
        // type uses Body4.
        @StyleRes val textAppearance: Int = when (type) {
            CIRCULAR_SMALL -> R.style.EosUiTextAppearance_Initials4
            CIRCULAR_MEDIUM -> R.style.EosUiTextAppearance_Initials4
            CIRCULAR_BIG -> R.style.EosUiTextAppearance_Initials2
            else -> R.style.EosUiTextAppearance_Body4
        }
        textView.setTextAppearance(textAppearance)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dims only this frame, using alpha from fraction resources; the child's own enabled state
        // is not changed here.
        val alpha: Float = if (enabled) {
            getContext().getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            getContext().getFraction(R.fraction.eos_ui_alpha_disabled)
        }
        setAlpha(alpha)
    }

}

/*
 * Builds a list row whose contents are chosen by XML attributes. An end type picks the control
 * placed in the right container: an image, checkbox, number stepper, progress bar or switch. A
 * start type picks an icon or avatar for the left container. The constructor reads the styled
 * attributes once, inflates one of two layouts, attaches and configures the chosen controls, then
 * applies texts and visibility before recycling the array. Text properties hide their view when
 * blank, and the checked state of the checkbox or switch is toggled by the row's click listener
 * and kept across recreation through SavedState.
 */
package eos.uptrade.ui_components

import androidx.annotation.Keep
import ui.support.ViewUtils
import eos.uptrade.ui_components.utility.dpToPx
import eos.uptrade.ui_components.utility.getFraction
import eos.uptrade.ui_components.utility.updateListItemBorder
import android.content.Context
import android.content.res.TypedArray
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kotlinx.parcelize.Parcelize

/**
 * endType and startType are fixed during construction, so the right and left controls are created
 * once in init and cannot be swapped afterwards.
 */
class EosUiListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // views
    private val headlineView: TextView
    private val subtitleView: TextView
    private val subtitleSecondaryView: TextView
    private val labelView: TextView
    private val labelSecondaryView: TextView
    private val descriptionView: TextView
    private val error: TextView
    private val containerRight: LinearLayout
    /**
     * findViewById returns null when the inflated layout has no such view; start views are then
     * still created but never attached, because containerLeft is only used through safe calls.
     */
    private val containerLeft: FrameLayout?

    @Keep
    var endGuidelinePercentage = 0.8f

    var leftIconView: EosUiIcon? = null
        private set
    var rightIconView: ImageView? = null
        private set
    var avatarView: EosUiAvatar? = null
        private set

    /**
     * Read at the moment the stepper reports a change, so it may be assigned at any time after
     * construction.
     */
    var numberStepperListener: EosUiNumberStepper.NumberStepperListener? = null
    /**
     * Set only for END_TYPE_SELECTION; isChecked, setChecked and the click wrapper consult it only
     * in that case.
     */
    private var checkbox: CheckBox? = null
    var switch: EosUiSwitch? = null
        private set
    var numberStepper: EosUiNumberStepper? = null
        private set
    var progressBar: EosUiProgressbar? = null
        private set
    /**
     * Read from attributes with END_TYPE_NONE as the default; it decides both the inflated layout
     * and which right-side control exists.
     */
    val endType: Int
    val startType: Int
    /**
     * The setter forwards every assignment to updateListItemBorder, including the one made from
     * attributes during init.
     */
    var hasBorder = false
        set(value) {
            field = value
            updateListItemBorder(value)
        }
    /**
     * Each assignment reapplies the headline text appearance through updateTextAppearance.
     */
    @EosUiListItemHeadlineStyle
    var headlineStyle: Int = HEADLINE_STYLE_NORMAL
        set(value) {
            field = value
            updateTextAppearance()
        }

    /**
     * Like the other text properties, a null, empty or whitespace-only value sets the view to GONE
     * so it takes no space, while the getter still returns whatever was set, for example "  ".
     */
    var labelSecondary: CharSequence?
        get() = labelSecondaryView.text
        set(value) {
            labelSecondaryView.text = value
            labelSecondaryView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    var label: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
            labelView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    var description: CharSequence?
        get() = descriptionView.text
        set(value) {
            descriptionView.text = value
            descriptionView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    /**
     * Changes only the line limit; visibility is still decided by the text setter.
     */
    var subtitleSecondaryMaxLines: Int
        get() = subtitleSecondaryView.maxLines
        set(value) {
            subtitleSecondaryView.maxLines = value
        }

    var subtitleSecondary: CharSequence?
        get() = subtitleSecondaryView.text
        set(value) {
            subtitleSecondaryView.text = value
            subtitleSecondaryView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    var subtitleMaxLines: Int
        get() = subtitleView.maxLines
        set(value) {
            subtitleView.maxLines = value
        }

    var subtitleText: CharSequence?
        get() = subtitleView.text
        set(value) {
            subtitleView.text = value
            subtitleView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    var headlineText: CharSequence?
        get() = headlineView.text
        set(value) {
            headlineView.text = value
            headlineView.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    init {
        // The ripple goes on the foreground, so it draws over the child views on touch.
        foreground = ContextCompat.getDrawable(context, R.drawable.eos_ui_ripple_drawable_list_item)

        // All attribute reads must happen before the recycle call at the end of init; the helper
        // methods below receive this same array.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.EosUiListItem, defStyleAttr, 0)

        // Read before inflating because it selects the layout: only END_TYPE_PROGRESSBAR uses the
        // layout that contains the progress bar view.
        endType = array.getInt(R.styleable.EosUiListItem_eosUiListItemEndType, END_TYPE_NONE)

        inflate(
            context,
            if (endType == END_TYPE_PROGRESSBAR) R.layout.eos_ui_list_item_progressbar
            else R.layout.eos_ui_list_item,
            this
        )

        headlineView = findViewById(R.id.eos_ui_list_item_headline)
        subtitleView = findViewById(R.id.eos_ui_list_item_subtitle)
        subtitleSecondaryView = findViewById(R.id.eos_ui_list_item_subtitle_secondary)
        labelView = findViewById(R.id.eos_ui_list_item_label)
        labelSecondaryView = findViewById(R.id.eos_ui_list_item_label_secondary)
        descriptionView = findViewById(R.id.eos_ui_list_item_description)
        error = findViewById(R.id.eos_ui_list_item_error)
        containerRight = findViewById(R.id.eos_ui_list_item_container_right)
        containerLeft = findViewById(R.id.eos_ui_list_item_container_left)
        // The layout may already contain a left icon; when it does not, START_TYPE_ICON creates
        // one below.
        leftIconView = findViewById(R.id.eos_ui_list_item_icon_left)
        when (endType) {
            END_TYPE_IMAGE -> {
                // Built in code as a 16dp square; the tint is applied only if the grey colour
                // attribute resolves, and a missing end icon attribute leaves the image empty.
                rightIconView = ImageView(
                    context,
                    null,
                    0
                ).apply {
                    setImageDrawable(array.getDrawable(R.styleable.EosUiListItem_eosUiListItemEndIcon))
                    ViewUtils.resolveColorStateList(R.attr.eosUiColorGrey300, context)
                        ?.let { imageTintList = it }
                    layoutParams = ViewGroup.LayoutParams(
                        dpToPx(16, context), dpToPx(
                            16, context
                        )
                    )
                }
                containerRight.addView(rightIconView)
            }

            END_TYPE_SELECTION -> {
                // Not clickable and without a background, so taps reach the row, whose click
                // wrapper toggles it; saving is off because the row stores the checked state in
                // its own SavedState.
                checkbox = EosUiCheckbox(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    containerRight.addView(this)
                    isClickable = false
                    background = null
                    isSaveEnabled = false
                }
            }

            END_TYPE_PROGRESSBAR -> {
                // Taken from the progress bar layout inflated above rather than created here.
                progressBar = findViewById(R.id.eos_ui_list_item_progressbar)
                initTransitiveProgressBarAttributes(array)
            }

            END_TYPE_TOGGLE -> {
                // Configured like the checkbox: the row handles clicks and saves the checked
                // state.
                switch = EosUiSwitch(context, null).also {
                    containerRight.addView(it)
                    it.isClickable = false
                    it.background = null
                    it.isSaveEnabled = false
                }
            }

            END_TYPE_STEPPER -> {
                // The stepper's own value display is turned off; with START_TYPE_ICON the value is
                // shown as the left icon's text instead.
                numberStepper = EosUiNumberStepper(context, null, 0).apply {
                    isValueVisible = false
                    layoutParams = LinearLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    containerRight.addView(this)
                }
                initTransitiveStepperAttributes(array)
            }
        }

        // Read after the end controls exist, so the icon branch can copy the stepper's current
        // value.
        startType = array.getInt(R.styleable.EosUiListItem_eosUiListItemStartType, START_TYPE_NONE)
        when (startType) {
            START_TYPE_ICON -> {
                // Creates an icon with the rectangle style only when the layout did not supply
                // one.
                if (leftIconView == null) {
                    EosUiIcon(
                        context, null, R.attr.eosUiIconRectangleStyle
                    ).also {
                        containerLeft?.addView(it)
                    }.also {
                        leftIconView = it
                    }
                }
                initTransitiveIconAttributes(array)

                // show the stepper's current value on the icon
                numberStepper?.apply { leftIconView?.text = value.toString() }
            }
            START_TYPE_AVATAR -> {
                // Always created here; there is no avatar view in the inflated layout to reuse.
                avatarView = EosUiAvatar(
                    context,
                    null,
                    0
                ).also { containerLeft?.addView(it) }
                initTransitiveAvatarAttributes(array)
            }
        }

        // Each assignment goes through its property setter, so border, text appearance and
        // per-view visibility are all applied from the attribute values.
        hasBorder = array.getBoolean(R.styleable.EosUiListItem_eosUiListItemBorder, false)
        headlineText = array.getText(R.styleable.EosUiListItem_eosUiListItemHeadline)
        headlineStyle = array.getInt(R.styleable.EosUiListItem_eosUiListItemHeadlineStyle, HEADLINE_STYLE_NORMAL)
        subtitleText = array.getText(R.styleable.EosUiListItem_eosUiListItemSubtitle)
        subtitleMaxLines = array.getInt(R.styleable.EosUiListItem_eosUiListItemSubtitleMaxLines, 2)
        subtitleSecondary = array.getText(R.styleable.EosUiListItem_eosUiListItemSubtitleSecondary)
        subtitleSecondaryMaxLines = array.getInt(R.styleable.EosUiListItem_eosUiListItemSubtitleSecondaryMaxLines, 2)
        // getString yields plain text, so styling in this attribute is dropped, unlike the getText
        // calls around it.
        description = array.getString(R.styleable.EosUiListItem_eosUiListItemDescription)

        label = array.getText(R.styleable.EosUiListItem_eosUiListItemLabel)

        labelSecondary = array.getText(R.styleable.EosUiListItem_eosUiListItemLabelSecondary)

        // Runs after every control has been created, so each one's visibility matches the chosen
        // start and end types.
        updateVisibility()
        array.recycle()
    }


    /**
     * Every avatar source present overwrites avatarData in turn, so initials win over an image,
     * which wins over an icon; with both an image and initials set, the initials are shown.
     */
    private fun initTransitiveAvatarAttributes(array: TypedArray) {
        array.getDrawable(R.styleable.EosUiListItem_eosUiAvatarIcon)?.also { avatarView?.avatarData = AvatarData.Icon(it) }
        array.getDrawable(R.styleable.EosUiListItem_eosUiAvatarImage)?.also { avatarView?.avatarData = AvatarData.Image(it) }
        array.getString(R.styleable.EosUiListItem_eosUiAvatarInitials)?.also { avatarView?.avatarData = AvatarData.Initials(it) }
        array.getColorStateList(R.styleable.EosUiListItem_eosUiAvatarInitialsTextColor)?.also { avatarView?.initialsTextColor = it }
        array.getColorStateList(R.styleable.EosUiListItem_eosUiAvatarIconTint)?.also { avatarView?.iconTintColorStateList = it }
        array.getColorStateList(R.styleable.EosUiListItem_eosUiAvatarBG)?.also { avatarView?.backgroundTintColorStateList = it }

        // states
        val isLoading = array.getBoolean(R.styleable.EosUiListItem_eosUiAvatarLoading, false)
        avatarView?.setIsLoading(isLoading)
    }

    private fun initTransitiveIconAttributes(array: TypedArray) {
        array.getDrawable(R.styleable.EosUiListItem_eosUiIcon)?.also { leftIconView?.iconDrawable = it }
        // Type defaults to 1; for example, with no type given and a non-blank secondary subtitle
        // the icon gets type 2, while an explicit type 3 stays 3.
        val type = array.getInt(R.styleable.EosUiListItem_eosUiIconType, 1)
        // a secondary subtitle turns the default icon type 1 into type 2
        if (type == 1 && !array.getText(R.styleable.EosUiListItem_eosUiListItemSubtitleSecondary).isNullOrBlank()) {
            leftIconView?.type = 2
        } else {
            leftIconView?.type = type
        }
        array.getString(R.styleable.EosUiListItem_eosUiIconText)?.also { leftIconView?.text = it }
        array.getColorStateList(R.styleable.EosUiListItem_eosUiIconTint)?.also { leftIconView?.tintColorStateList = it }
        array.getColorStateList(R.styleable.EosUiListItem_eosUiIconBackgroundTint)
            ?.also { leftIconView?.setBackgroundTintList(it) }
    }

    private fun initTransitiveProgressBarAttributes(array: TypedArray) {
        // The maximum is first taken from the stepped max steps (default 0); type 0 replaces it
        // with android:max (default 100), type 2 keeps it and sets progress from the stepped
        // progress (default 10), and any other type keeps that maximum without setting progress.
        progressBar?.type = array.getInt(R.styleable.EosUiListItem_eosUiProgressbarType, 0)
        progressBar?.maximum = array.getInt(R.styleable.EosUiListItem_eosUiProgressbarSteppedMaxSteps, 0)
        if (progressBar?.type == 0) {
            progressBar?.maximum = array.getInt(R.styleable.EosUiListItem_android_max, 100)
        } else if (progressBar?.type == 2) {
            progressBar?.progress = array.getInt(
                    R.styleable.EosUiListItem_eosUiProgressbarSteppedProgress, 10
                )
        }
    }

    private fun initTransitiveStepperAttributes(array: TypedArray) {
        // Both bounds default to 0 and the initial value defaults to the minimum, then is clamped;
        // with min 1, max 5 and initial 9 the stepper starts at 5, and coerceIn throws
        // IllegalArgumentException if min exceeds max.
        val maxValue = array.getInt(R.styleable.EosUiListItem_eosUiNumberStepperMaxValue, 0)
        val minValue = array.getInt(R.styleable.EosUiListItem_eosUiNumberStepperMinValue, 0)
        numberStepper?.maxValue = maxValue
        numberStepper?.minValue = minValue
        numberStepper?.value = array.getInt(R.styleable.EosUiListItem_eosUiNumberStepperInitialValue, minValue)
            .coerceIn(minValue..maxValue)
        // Updates the left icon text before forwarding, so the icon already shows the new value
        // when numberStepperListener runs.
        numberStepper?.setNumberStepperListener { newValue ->
            leftIconView?.text = newValue.toString()
            numberStepperListener?.onNumberStepperValueChange(newValue)
        }
    }

    private fun updateTextAppearance() {
        // BIG maps to Headline1 and THIN to Title3; NORMAL and any other value fall back to
        // Title2.
        val style = when (headlineStyle) {
            HEADLINE_STYLE_BIG -> R.style.EosUiTextAppearance_Headline1
            HEADLINE_STYLE_THIN -> R.style.EosUiTextAppearance_Title3

            else -> R.style.EosUiTextAppearance_Title2
        }
        headlineView.setTextAppearance(style)
    }

    /**
     * Each control is non-null only for its own end type, and the left container stays hidden for
     * START_TYPE_NONE or unknown start types even if the layout supplied an icon.
     */
    private fun updateVisibility() {
        rightIconView?.visibility = if (endType == END_TYPE_IMAGE) {
            VISIBLE
        } else {
            GONE
        }

        checkbox?.visibility = if (endType == END_TYPE_SELECTION) {
            VISIBLE
        } else {
            GONE
        }
        numberStepper?.visibility = if (endType == END_TYPE_STEPPER) VISIBLE else GONE
        progressBar?.visibility = if (endType == END_TYPE_PROGRESSBAR) VISIBLE else GONE
        containerLeft?.visibility = if (startType == START_TYPE_ICON || startType == START_TYPE_AVATAR) {
            VISIBLE
        } else {
            GONE
        }
    }


    /**
     * Follows the same rule as the other texts: blank hides the error view, anything else shows
     * it.
     */
    var errorMessage: CharSequence?
        get() = error.text
        set(value) {
            error.text = value
            error.visibility = if (value.isNullOrBlank()) GONE else VISIBLE
        }

    /**
     * Resolves the resource and goes through headlineText, so a blank string still hides the
     * headline.
     */
    fun setHeadlineTextRes(resId: Int) {
        headlineText = context.getText(resId)
    }








    /**
     * Returns false for every end type without a checkbox or switch, and also when that control is
     * absent.
     */
    fun isChecked(): Boolean {
        if (endType == END_TYPE_SELECTION) {
            return checkbox?.isChecked ?: false
        }
        if (endType == END_TYPE_TOGGLE) {
            return switch?.isChecked ?: false
        }
        return false
    }

    /**
     * Any other Parcelable goes to super unchanged; a SavedState hands its inner state to super
     * and then reapplies the checked flag.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable !is SavedState) {
            super.onRestoreInstanceState(parcelable)
            return
        }
        super.onRestoreInstanceState(parcelable.superState)
        setChecked(parcelable.isChecked)
    }

    /**
     * The checked flag is always stored, as false for end types without a checkable control.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState: Parcelable? = super.onSaveInstanceState()
        return SavedState(
            superState, isChecked()
        )
    }

    /**
     * Does nothing for end types other than selection and toggle.
     */
    fun setChecked(checked: Boolean) {
        if (endType == END_TYPE_SELECTION) {
            checkbox?.isChecked = checked
        } else if (endType == END_TYPE_TOGGLE) {
            switch?.isChecked = checked
        }
    }

    /**
     * The toggle runs before the caller's listener, so isChecked() inside it already returns the
     * new state; passing null still installs a handler that toggles and makes the row clickable.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        super.setOnClickListener {
            if (endType == END_TYPE_SELECTION) {
                setChecked(!checkbox!!.isChecked)
            } else if (endType == END_TYPE_TOGGLE) {
                setChecked(!switch!!.isChecked)
            }
            onClickListener?.onClick(it)

        }
    }

    /**
     * Wraps the parent state with the checked flag; parcelize generates the Parcelable
     * implementation.
     */
    @Parcelize
    data class SavedState(val superState: Parcelable?, val isChecked: Boolean) : Parcelable

    /**
     * The checkbox and switch are dimmed but not disabled; they are not clickable themselves, and
     * a disabled row does not run its click listener.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        numberStepper?.isEnabled = enabled
        avatarView?.isEnabled = enabled
        leftIconView?.isEnabled = enabled
        progressBar?.isEnabled = enabled
        val alpha = context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled
            else R.fraction.eos_ui_alpha_disabled)
        containerRight.alpha = alpha
        switch?.alpha = alpha
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiListItemHeadlineStyle

    /**
     * These integers are compared with getInt results from the attributes, so they must equal the
     * values those attributes supply.
     */
    companion object {
        const val HEADLINE_STYLE_NORMAL = 0
        const val HEADLINE_STYLE_THIN = 1
        const val HEADLINE_STYLE_BIG = 2

        const val START_TYPE_NONE = 0
        const val START_TYPE_ICON = 1
        const val START_TYPE_AVATAR = 2

        const val END_TYPE_NONE = 0
        const val END_TYPE_LABEL = 1
        const val END_TYPE_IMAGE = 2
        const val END_TYPE_SELECTION = 3
        const val END_TYPE_STEPPER = 4
        const val END_TYPE_PROGRESSBAR = 5
        const val END_TYPE_TOGGLE = 6
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiListItemEndTypeDef

    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiListItemStartTypeDef

}

/*
 * Implements a two-state slide control: a thumb is dragged or animated between the left and right
 * ends of a track, and a tail view stretches behind it. sliderType and isCheckedIn record which
 * end the thumb rests on. Settling at an end swaps the title, subtitle, icon and text margins to
 * match, and a completed swipe also reports through callback. Touch listeners on the thumb and
 * text area only raise flags, which onTouchEvent reads to choose between dragging and a hint
 * nudge. Nothing animates until the view is laid out.
 */
package eos.uptrade.ui_components

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import eos.uptrade.ui_components.utility.dimensionFromAttribute
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Style that obtainStyledAttributes and the theme overlay use when the eosUiSliderStyle theme
 * attribute supplies none.
 */
private val DEF_STYLE_RES = R.style.EosUi_Widget_Slider

/**
 * The context is wrapped in a Material theme overlay before it reaches ConstraintLayout, so
 * inflation and attribute lookups use this.context rather than the raw constructor argument.
 */
class EosUiSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiSliderStyle
) : ConstraintLayout(
    MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr
) {
    companion object {
        /**
         * Used for the hint nudge and its return; ANIM_DURATION is used for settling at an end and
         * for shrinking the tail.
         */
        const val ANIM_DURATION_SHORT = 400L
        const val ANIM_DURATION = 1700L
    }

    /**
     * FULL_ types target a resting end of the track; HINT_ types move the thumb 6.6% of the slider
     * width away from its resting end.
     */
    enum class SliderAnimationTypes {
        FULL_RIGHT_SLIDE, FULL_LEFT_SLIDE, HINT_RIGHT_SLIDE, HINT_LEFT_SLIDE
    }

    /**
     * SLIDER rests on the left and completes by swiping right; SLIDER_REVERSE rests on the right
     * and completes by swiping left.
     */
    enum class SliderType { SLIDER, SLIDER_REVERSE }

    /**
     * completeSwipe calls these as soon as the settle animation starts, not when it ends.
     */
    interface Callback {
        fun onSlideCompleted()
        fun onReverseSlideCompleted()
    }

    /**
     * Held so that a new thumb animation or a touch can cancel the running one; its listener
     * clears it on end or cancel.
     */
    private var thumbAnimator: ValueAnimator? = null
    private var tailAnimator: ValueAnimator? = null

    private val density: Float = resources.displayMetrics.density
    /**
     * Zero at every density; it is the left limit of the thumb and is subtracted from the right
     * limit while dragging.
     */
    private val padding: Float = 0 * density

    /**
     * Shows the progress bar and its background and turns dragging off, which sends the thumb back
     * to its current resting end.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            progressbar.visibility = if (value) VISIBLE else GONE
            progressbarBackground.visibility = if (value) VISIBLE else GONE
            isDragEnabled = !value
        }
    /**
     * Fraction of the view width the thumb must cross before a release completes a swipe; see the
     * ACTION_UP branch of onTouchEvent.
     */
    var snapPercent: Float = 0.3f
    private var startTouchX = 0f

    /**
     * Only a change to false has an effect: the thumb animates over ANIM_DURATION to the right end
     * when checked in, otherwise to the left, undoing any drag. While false, onTouchEvent and
     * completeSwipe ignore input.
     */
    private var isDragEnabled = true
        set(value) {
            if (field != value) {
                field = value
                if (!field) {
                    if (isCheckedIn) animateThumb(
                        SliderAnimationTypes.FULL_RIGHT_SLIDE,
                        ANIM_DURATION
                    )
                    else animateThumb(SliderAnimationTypes.FULL_LEFT_SLIDE, ANIM_DURATION)
                }
            }
        }
    /**
     * True from an ACTION_DOWN on the thumb until the following ACTION_UP or ACTION_CANCEL.
     */
    private var isSliding = false
    /**
     * buttonTouched and bgTouched are set by the thumb and text-area listeners on ACTION_DOWN;
     * onTouchEvent reads them to tell a thumb press from a text press.
     */
    private var buttonTouched = false
    private var bgTouched = false

    // we need to know that user checked in (swiped to right) inorder to swap title and chevron
    private var isCheckedIn = false

    var callback: Callback? = null

    /**
     * The field is stored before updateSlider runs, so when settleSlider assigns sliderType again
     * the value is unchanged and the setter does not recurse. A new type moves the thumb to that
     * end without invoking callback.
     */
    var sliderType: SliderType? = null
        set(value) {
            if (field != value) {
                field = value
                updateSlider()
            }
        }

    private val slider: CardView
    private val textsLayout: LinearLayout
    private val title: TextView
    private val subtitle: TextView
    private val progressbar: ProgressBar
    private val progressbarBackground: View
    private val thumb: View
    private val thumbTail: View
    private val thumbIcon: ImageView

    /**
     * Each icon, text and subtitle setter stores its value and refreshes the view at once. Which
     * value of the forward/reverse pair is shown depends on isCheckedIn at that moment.
     */
    var reverseIconDrawable: Drawable? = null
        set(value) {
            field = value
            updateIcon()
        }
    var forwardIconDrawable: Drawable? = null
        set(value) {
            field = value
            updateIcon()
        }
    var reverseText: CharSequence? = null
        set(value) {
            field = value
            updateTitle()
        }
    var forwardText: CharSequence? = null
        set(value) {
            field = value
            updateTitle()
        }
    var forwardSubtitleText: CharSequence? = null
        set(value) {
            field = value
            updateSubtitle()

        }
    var reverseSubtitleText: CharSequence? = null
        set(value) {
            field = value
            updateSubtitle()
        }

    init {
        val viewContext = this.context
        // The array is recycled only after all the reads below.
        val a = viewContext.obtainStyledAttributes(
            attrs, R.styleable.EosUiSlider, defStyleAttr, DEF_STYLE_RES
        )
        // Inflation attaches the layout to this view, so the findViewById lookups must follow it
        // and must come before the first sliderType assignment, whose setter touches these views.
        inflate(viewContext, R.layout.eos_ui_slider, this)

        slider = findViewById(R.id.eos_ui_slider)

        textsLayout = findViewById(R.id.eos_ui_slider_texts)
        title = findViewById(R.id.eos_ui_slider_text)
        subtitle = findViewById(R.id.eos_ui_slider_subtitle)
        progressbar = findViewById(R.id.eos_ui_slider_progressBar)
        progressbarBackground = findViewById(R.id.eos_ui_slider_progressBarBG)
        thumb = findViewById(R.id.eos_ui_slider_thumb)
        thumbTail = findViewById(R.id.eos_ui_slider_thumb_tail)
        thumbIcon = findViewById(R.id.eos_ui_slider_thumb_icon)

        clipChildren = false
        clipToPadding = false

        elevation = viewContext.dimensionFromAttribute(R.attr.eosUiDimButtonElevation)

        // An integer of 1 selects SLIDER_REVERSE and any other value SLIDER. This first assignment
        // runs updateSlider before layout, so no animation plays, but isCheckedIn, the text
        // margins (with a thumb width still 0) and the tail constraints are set.
        sliderType =
            if (a.getInteger(R.styleable.EosUiSlider_eosUiSliderType, 0) == 1) SliderType.SLIDER_REVERSE
            else SliderType.SLIDER

        val title = a.getString(R.styleable.EosUiSlider_android_text)
        val titleDefaultForward = a.getString(R.styleable.EosUiSlider_eosUiSliderForwardText)
        // android:text takes priority; a missing or blank value falls back to the forward-text
        // attribute.
        forwardText = if (title.isNullOrBlank()) titleDefaultForward else title
        reverseText = a.getString(R.styleable.EosUiSlider_eosUiSliderReverseText)
        forwardSubtitleText = a.getString(R.styleable.EosUiSlider_eosUiSliderForwardSubtitle)
        reverseSubtitleText = a.getString(R.styleable.EosUiSlider_eosUiSliderReverseSubtitle)

        val reverseDrawable = a.getDrawable(R.styleable.EosUiSlider_eosUiSliderReverseIcon)
        // Without an attribute, each direction falls back to a double chevron pointing that way.
        this.reverseIconDrawable =
            reverseDrawable
                ?: ContextCompat.getDrawable(viewContext, R.drawable.eos_ui_ic_chevron_left_double)

        val forwardDrawable = a.getDrawable(R.styleable.EosUiSlider_eosUiSliderForwardIcon)
        this.forwardIconDrawable =
            forwardDrawable
                ?: ContextCompat.getDrawable(viewContext, R.drawable.eos_ui_ic_chevron_right_double)

        // A nonzero eosUiSliderSnapPos value goes into snapPercent unchanged; otherwise
        // eosUiSliderSnapPercent is read, defaulting to the current 0.3.
        val posInDp = a.getFloat(R.styleable.EosUiSlider_eosUiSliderSnapPos, 0f)
        snapPercent = if (posInDp == 0f) {
            a.getFloat(R.styleable.EosUiSlider_eosUiSliderSnapPercent, snapPercent)
        } else a.getFloat(R.styleable.EosUiSlider_eosUiSliderSnapPos, snapPercent)



        // Returns false so the listener does not consume the event; it only records the flag for
        // onTouchEvent.
        val gestureCallback = { _: View, ev: MotionEvent ->
            if (ev.action == MotionEvent.ACTION_DOWN) buttonTouched = true
            false
        }
        // the closure will be called for every motion event
        thumb.setOnTouchListener { v: View, event: MotionEvent ->
            gestureCallback(v, event)
        }
        val sliderTouchAdapter = { _: View, ev: MotionEvent ->
            if (ev.action == MotionEvent.ACTION_DOWN) bgTouched = true
            false
        }

        textsLayout.setOnTouchListener { v: View, event: MotionEvent ->
            sliderTouchAdapter(v, event)
        }

        this.isClickable = true
        // Releasing the space key completes a swipe in the current direction; every other key is
        // left unhandled.
        setOnKeyListener { _, _, event ->
            var handled = true
            when {
                event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_SPACE -> {
                    completeSwipe()
                }
                else -> handled = false
            }
            handled
        }

        // The setter already assigned this. thumb.x starts at padding for either type, and
        // onLayout moves it to the right end when checked in.
        isCheckedIn = sliderType == SliderType.SLIDER_REVERSE
        // updateSlider will be called in "onLayout" method, for now set initial thumb position
        thumb.x = padding

        a.recycle()

        // An accessibility click runs completeSwipe, so it is subject to the same guards as a
        // drag.
        ViewCompat.replaceAccessibilityAction(
            this,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            null
        ) { _, _ ->
            completeSwipe()
            true
        }
    }

    /**
     * When checked in, the tail is anchored to the parent end and grows leftward toward the thumb;
     * otherwise it is anchored to the parent start. Its width is reset to 0 until updateTail next
     * sets it.
     */
    private fun switchConstraints() {
        if (isCheckedIn) {
            thumbTail.setHorizontalConstraints(LayoutParams.UNSET, LayoutParams.PARENT_ID)
        } else {
            thumbTail.setHorizontalConstraints(LayoutParams.PARENT_ID, LayoutParams.UNSET)
        }
    }

    private fun View.setHorizontalConstraints(start: Int, end: Int): LayoutParams {
        val params = layoutParams as LayoutParams
        params.startToStart = start
        params.endToEnd = end
        layoutParams.width = 0
        layoutParams = params
        requestLayout()
        return params
    }

    /**
     * The margin equal to the thumb width goes on the side where the thumb rests, so the centered
     * text does not sit under it.
     */
    private fun LinearLayout.setHorizontalMargins(start: Int, end: Int) {
        val params = layoutParams as LayoutParams
        params.marginStart = start
        params.marginEnd = end
        layoutParams = params
        setGravity(Gravity.CENTER)
        requestLayout()
    }

    /**
     * Also refreshes the content description, so it must run whenever the title text changes.
     */
    private fun updateTitle() {
        // we need to know that user checked in (swiped to right) inorder to swap title and chevron
        title.text = if (isCheckedIn) reverseText else forwardText
        updateContentDescription()
    }

    /**
     * Hides the subtitle when the text for the current direction is null or blank.
     */
    private fun updateSubtitle() {
        if (isCheckedIn) {
            subtitle.text = reverseSubtitleText
            subtitle.visibility =
                if (reverseSubtitleText.isNullOrBlank()) GONE else VISIBLE
        } else {
            subtitle.text = forwardSubtitleText
            subtitle.visibility =
                if (forwardSubtitleText.isNullOrBlank()) GONE else VISIBLE
        }
        updateContentDescription()
    }

    private fun updateIcon() {
        thumbIcon.setImageDrawable(if (isCheckedIn) reverseIconDrawable else forwardIconDrawable)
    }

    fun setReverseIconDrawableRes(@DrawableRes resId: Int) {
        reverseIconDrawable = ContextCompat.getDrawable(context, resId)
    }

    fun setForwardIconDrawableRes(@DrawableRes resId: Int) {
        forwardIconDrawable = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Joins the title and subtitle with a space; the subtitle text is included even when its view
     * is GONE.
     */
    private fun updateContentDescription() {
        contentDescription = title.text.toString() + " " + subtitle.text.toString()
    }

    /**
     * With a 1000 px slider and a 100 px thumb, the hint goes to x 66 for SLIDER, or to 1000 − 100
     * − 66 = 834 for SLIDER_REVERSE.
     */
    private fun animateSliderHint() {
        if (sliderType == SliderType.SLIDER) {
            animateThumb(SliderAnimationTypes.HINT_RIGHT_SLIDE, ANIM_DURATION_SHORT)
        } else {
            animateThumb(SliderAnimationTypes.HINT_LEFT_SLIDE, ANIM_DURATION_SHORT)
        }
    }

    /**
     * Returns the thumb to the resting end of the current type, using the short duration.
     */
    private fun animateSliderHintReturn() {
        if (sliderType == SliderType.SLIDER) {
            animateThumb(SliderAnimationTypes.FULL_LEFT_SLIDE, ANIM_DURATION_SHORT)
        } else {
            animateThumb(SliderAnimationTypes.FULL_RIGHT_SLIDE, ANIM_DURATION_SHORT)
        }
    }

    /**
     * The animation starts before the state changes. Its later frames call updateTail, which reads
     * isCheckedIn each frame, so they use the state set below. The margins use the measured thumb
     * width, which is 0 before layout.
     */
    private fun animateSliderToLeft() {
        animateThumb(SliderAnimationTypes.FULL_LEFT_SLIDE, ANIM_DURATION)

        isCheckedIn = false
        sliderType = SliderType.SLIDER
        textsLayout.setHorizontalMargins(thumb.width, 0)

        updateTitle()
        updateSubtitle()
        updateIcon()
    }

    /**
     * Mirrors animateSliderToLeft: marks the slider checked in and reversed, and reserves the
     * right margin for the thumb.
     */
    private fun animateSliderToRight() {
        animateThumb(SliderAnimationTypes.FULL_RIGHT_SLIDE, ANIM_DURATION)

        isCheckedIn = true
        sliderType = SliderType.SLIDER_REVERSE
        textsLayout.setHorizontalMargins(0, thumb.width)

        updateTitle()
        updateSubtitle()
        updateIcon()
    }

    /**
     * Targets for a 1000 px slider and a 100 px thumb: FULL_RIGHT 900, FULL_LEFT padding (0),
     * HINT_RIGHT 66, HINT_LEFT 834. Before layout the call does nothing, and onLayout places the
     * thumb.
     */
    private fun animateThumb(anim: SliderAnimationTypes, duration: Long) {
        val shortStep = slider.width * 0.066f
        val toX = when (anim) {
            SliderAnimationTypes.HINT_LEFT_SLIDE -> slider.width - thumb.width.toFloat() - shortStep
            SliderAnimationTypes.HINT_RIGHT_SLIDE -> shortStep
            SliderAnimationTypes.FULL_RIGHT_SLIDE -> slider.width - thumb.width.toFloat()
            SliderAnimationTypes.FULL_LEFT_SLIDE -> padding
        }
        if (isLaidOut) {
            // The previous animation is stopped so that only one moves the thumb at a time.
            thumbAnimator?.cancel()
            thumbAnimator = ValueAnimator.ofFloat(
                thumb.x, toX
            )
            // Using DecelerateInterpolator with factor
            thumbAnimator?.interpolator = DecelerateInterpolator(2.6f)
            thumbAnimator?.duration = duration
            // Each frame moves the thumb and resizes the tail to follow it.
            thumbAnimator?.addUpdateListener { animation ->
                thumb.x = animation.animatedValue as Float
                updateTail()
            }
            thumbAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    thumbAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    thumbAnimator = null
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            thumbAnimator?.start()
        }
    }

    /**
     * Shrinks the tail from its current width to 0 over ANIM_DURATION by editing its layout params
     * each frame. Does nothing before layout or while a tail animator is already held.
     */
    private fun deferredTailAnim() {
        if (tailAnimator != null) return
        if (isLaidOut) {
            tailAnimator?.cancel()

            val animParams = thumbTail.layoutParams as LayoutParams

            tailAnimator = ValueAnimator.ofInt(animParams.width, 0)
            tailAnimator?.addUpdateListener { valueAnimator ->
                animParams.width = valueAnimator.animatedValue as Int
                thumbTail.requestLayout()
            }
            tailAnimator?.duration = ANIM_DURATION
            tailAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    animParams.width = 0
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            tailAnimator?.start()
        }
    }

    private fun updateSlider() {
        settleSlider()
        deferredTailAnim()
        switchConstraints()
    }

    /**
     * When checked in, the tail spans from the thumb's left edge to the slider's right end: x 600
     * on a 1000 px slider gives 400. Otherwise it spans from the start to the thumb's right edge:
     * x 200 with a 100 px thumb gives 300.
     */
    private fun updateTail() {
        if (isCheckedIn) {
            thumbTail.layoutParams.width = slider.width - thumb.x.toInt()
            thumbTail.requestLayout()
        } else {
            thumbTail.layoutParams.width = thumb.x.toInt() + thumb.width
            thumbTail.requestLayout()
        }
        invalidate()
    }

    /**
     * Animates to the end that matches the current sliderType and re-applies that end's state,
     * without invoking callback.
     */
    private fun settleSlider() {
        if (sliderType == SliderType.SLIDER) {
            animateSliderToLeft()
        } else {
            animateSliderToRight()
        }
    }

    /**
     * Flips the direction: a reverse slider settles left and reports onReverseSlideCompleted, and
     * a forward one settles right and reports onSlideCompleted. Ignored while dragging is off,
     * such as while loading, or while the view is disabled.
     */
    private fun completeSwipe() {
        if (!isDragEnabled || !isEnabled) return
        if (sliderType == SliderType.SLIDER_REVERSE) {
            animateSliderToLeft()
            deferredTailAnim()
            switchConstraints()
            callback?.onReverseSlideCompleted()
        } else {
            animateSliderToRight()
            deferredTailAnim()
            switchConstraints()
            callback?.onSlideCompleted()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isDragEnabled) return false
        if (!isEnabled) {
            return false
        }
        if ((event?.action == MotionEvent.ACTION_DOWN)) {
            if (buttonTouched) {
                isSliding = true
                // Stores the finger's offset from the thumb's left edge so the thumb does not jump
                // to the finger on the first move.
                startTouchX = event.rawX - thumb.x
                // Keeps ancestors such as scroll containers from taking over the gesture during a
                // drag.
                requestDisallowInterceptTouchEvent(true)
                // Running settle and tail animations stop so they cannot fight the finger.
                thumbAnimator?.cancel()
                tailAnimator?.cancel()
                buttonTouched = false
                return true
            } else if (bgTouched) {
                isSliding = false
                animateSliderHint()
                return true
            }
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            if (isSliding) {
                // Clamped to the range from padding to width − padding − thumb width: with a 1000
                // px view and a 100 px thumb, x stays between 0 and 900.
                val newX = event.rawX - startTouchX
                val maxX = width - padding - thumb.width
                thumb.x = newX.coerceIn(padding, maxX)
                updateTail()
                return true
            }
        } else if (event?.action == MotionEvent.ACTION_UP) {
            if (isSliding) {
                // A reverse slider completes once the thumb's left edge is left of width × (1 −
                // snapPercent), which is 700 for a 1000 px view at 0.3. A forward one completes
                // when the thumb's right edge passes width × snapPercent, so a 100 px thumb
                // qualifies beyond x 200. Otherwise the thumb settles back.
                if (sliderType == SliderType.SLIDER_REVERSE) {
                    if (thumb.x < width * (1 - snapPercent)) completeSwipe()
                    else settleSlider()
                } else {
                    if (thumb.x + thumb.width > width * snapPercent) completeSwipe()
                    else settleSlider()
                }
                isSliding = false
                return true
            } else if (bgTouched) {
                animateSliderHintReturn()
                bgTouched = false
                return true
            }
        } else if (event?.action == MotionEvent.ACTION_CANCEL) {
            // Clears dragging and plays the hint return, however the gesture started.
            isSliding = false
            animateSliderHintReturn()
            bgTouched = false
            return true
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Upon layout change lets reevaluate slider state
        if (changed) {
            thumb.x = if (isCheckedIn) width - padding - thumb.width
            else padding
            updateSlider()
            // cancel all animations
            thumbAnimator?.cancel()
            tailAnimator?.cancel()
        }
    }


}

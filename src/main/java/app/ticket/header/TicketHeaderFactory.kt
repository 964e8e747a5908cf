/*
 * Builds a ticket header as a vertical LinearLayout of horizontal rows, using the template's
 * header data and the ticket's current validity state. createHeaderLayout gets the state-specific
 * header info and applies its background. It then turns each row's columns into views by element
 * type and gives each one its width percentage as a layout weight. The private helpers build
 * gradients, animated and image views (looking up images by key, with a fallback pixel) and text
 * styling that can include an endless fade. If one column fails to build, the error is logged and
 * recorded, and only that column is left out.
 */
package app.ticket.header

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import de.rendavia.mticket.view.ticket.AcceleratorView
import app.countdown.AnimatedIconView
import app.countdown.BorderedTextView
import app.countdown.CountdownTicketView
import app.countdown.ElapsedTicketView
import app.countdown.IndicatorView
import app.countdown.RotatingIconView
import app.countdown.ScrollingImageView
import app.model.LogMessage
import app.util3.ColorResolver
import clock.ColorBlockView
import de.rendavia.mticket.common.GraphicUtils
import de.rendavia.mticket.common.LogMessageRepositoryWrapper
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.CircularAnimation
import de.rendavia.mticket.model.ticket.CountdownSecurityMethod
import de.rendavia.mticket.model.ticket.CountupSecurityMethod
import de.rendavia.mticket.model.ticket.SecurityDotsElement
import de.rendavia.mticket.model.ticket.LinearAnimation
import de.rendavia.mticket.model.ticket.TextElement
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketHeaderData
import de.rendavia.mticket.model.ticket.TicketHeaderAnalogClock
import de.rendavia.mticket.model.ticket.TicketHeaderAnimatedImage
import de.rendavia.mticket.model.ticket.TicketHeaderColor
import de.rendavia.mticket.model.ticket.TicketHeaderElement
import de.rendavia.mticket.model.ticket.TicketHeaderGradientColor
import de.rendavia.mticket.model.ticket.TicketHeaderGyroscopeImage
import de.rendavia.mticket.model.ticket.TicketHeaderImage
import de.rendavia.mticket.model.ticket.TicketTemplate
import de.rendavia.mticket.ticket.RenteroTicketActivity
import de.rendavia.mticket.view.ticket.StrokeBorderStrategy
import payment.model.KeyValuePair
import java.util.HashMap

/**
 * Stateless singleton; the only field is the log tag, so its functions can be called from anywhere
 * without setup.
 */
object TicketHeaderFactory {
    private const val TAG = "TicketHeaderFactory"

    /**
     * Creates the ticket header layout for the given state.
     *
     * @return ticket header layout
     */
    @JvmStatic
    fun createHeaderLayout(
        activity: RenteroTicketActivity,
        meta: Ticket2,
        template: TicketTemplate,
    ): LinearLayout {
        // The template header must be a TicketHeaderData, because this cast runs outside the
        // per-column try and any other type throws straight to the caller.
        val headerData = template.content.header as TicketHeaderData
        val warnTime = headerData.warnTime
        // The warn time goes into working out the ticket state, and that state's getTicketInfo
        // then supplies the background and rows drawn below.
        val ticketValidity = meta.getTicketState(warnTime, activity)
        val ticketInfo = ticketValidity.getTicketInfo(headerData)
        val images = template.content.images

        val mainLayout = LinearLayout(activity)
        mainLayout.orientation = LinearLayout.VERTICAL
        mainLayout.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        // applyBackground only handles plain and gradient colours, so any other element type
        // leaves the header without a background.
        applyBackground(mainLayout, ticketInfo.background)

        val rows = ticketInfo.rows
        // Null rows give an empty header that carries only its background.
        if (rows != null) {
            for (row in rows) {
                val innerLayout = LinearLayout(activity)
                innerLayout.orientation = LinearLayout.HORIZONTAL
                innerLayout.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                // A row background is optional and is drawn over the header's own background only
                // where the row covers it.
                row.background?.let { background ->
                    applyBackground(innerLayout, background)
                }
                // Column widths are meant as percentages, but a wrong total is only logged.
                // LinearLayout divides space by the sum of the weights, so two columns of 30 still
                // each take half the row.
                val widthSum = row.columns.map { it.width }.sum()
                if (widthSum != 100) {
                    Logger.logError(TAG, "TicketHeaderContent width does not add up to 100.")
                }
                for (content in row.columns) {
                    // The view stays null when building fails or the element type is unknown, and
                    // the check below then skips the column.
                    var view: View? = null
                    try {
                        // The row height is in the template's units; only the security dots view
                        // receives it directly.
                        val rowHeight = row.height
                        view =
                            when (content) {
                                is CountdownSecurityMethod -> {
                                    // The countdown runs toward the end of the validity window and
                                    // is switched to ticking as soon as it is built.
                                    val endTime = ticketValidity.end.time
                                    val canvasOverlay =
                                        StrokeBorderStrategy(content.borderColor, content.borderWidth)
                                    CountdownTicketView(activity, content, endTime, canvasOverlay)
                                        .apply {
                                            applyTextStyle(this, content)
                                            setTicking(true)
                                        }
                                }

                                is CountupSecurityMethod -> {
                                    // The count-up starts from the beginning of validity and also
                                    // receives the header's warn time.
                                    val beginTime = ticketValidity.begin.time
                                    val canvasOverlay =
                                        StrokeBorderStrategy(content.borderColor, content.borderWidth)
                                    ElapsedTicketView(
                                        activity,
                                        content,
                                        warnTime,
                                        beginTime,
                                        canvasOverlay,
                                    ).apply {
                                        applyTextStyle(this, content)
                                        setTicking(true)
                                    }
                                }

                                is TextElement -> {
                                    val canvasOverlay =
                                        StrokeBorderStrategy(content.borderColor, content.borderWidth)
                                    BorderedTextView(activity, canvasOverlay)
                                        .apply {
                                            text = content.text
                                            applyTextStyle(this, content)
                                        }
                                }

                                is TicketHeaderColor -> {
                                    // A plain colour column is an empty view filled with the
                                    // parsed colour.
                                    View(activity).apply {
                                        setBackgroundColor(GraphicUtils.parseColor(content.color))
                                    }
                                }

                                is TicketHeaderGradientColor -> {
                                    createGradientView(content, activity)
                                }

                                is TicketHeaderAnalogClock -> {
                                    // The analog clock entry is drawn by ColorBlockView, which is
                                    // given only the element's parsed colour.
                                    ColorBlockView(
                                        GraphicUtils.parseColor(content.color),
                                        activity,
                                    )
                                }

                                is TicketHeaderAnimatedImage -> {
                                    // The animation type of the element decides whether it scrolls
                                    // or rotates; see createAnimatedView.
                                    createAnimatedView(content, activity, images)
                                }

                                is TicketHeaderGyroscopeImage -> {
                                    // The gyroscope image may receive the fallback pixel when its
                                    // key is not in the images map.
                                    AcceleratorView(
                                        activity,
                                        getDrawable(content.key, activity, images),
                                    )
                                }

                                is TicketHeaderImage -> {
                                    ImageView(activity).apply {
                                        setImageDrawable(
                                            getDrawable(content.key, activity, images),
                                        )
                                        // CENTER_CROP fills the whole column and crops whatever
                                        // does not fit its aspect ratio.
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }
                                }

                                is SecurityDotsElement -> {
                                    // The dots view is given the row height in the template's
                                    // units, not pixels.
                                    IndicatorView(activity, content, rowHeight)
                                }

                                else -> {
                                    // Unknown element types get no view, so their width is not
                                    // reserved and the other columns share the space.
                                    null
                                }
                            }
                    } catch (ex: Exception) {
                        // The message names the element type and the exception's class and text,
                        // so a bad template entry can be traced.
                        val message =
                            "Creation of view \"" +
                                content.type +
                                "\" for Ticket failed. " +
                                ex.javaClass.simpleName +
                                ": " +
                                ex.message
                        Logger.logError(TAG, "createView: $message")
                        // Besides the log line, the failure is stored as a ticket_display_failure
                        // log message with a ticket_id pair.
                        LogMessageRepositoryWrapper(activity)
                            .insertLogMessage(
                                LogMessage(
                                    "ticket_display_failure",
                                    message,
                                    KeyValuePair("ticket_id", ""),
                                ),
                            )
                    }
                    if (view != null) {
                        // A width of 25 becomes weight 0.25.
                        val width = content.width.toFloat() / 100f
                        // Zero width with a weight lets LinearLayout share the horizontal space by
                        // weight, and MATCH_PARENT makes the view fill the row's height.
                        val layoutParams =
                            LinearLayout.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                width,
                            )
                        // Margins go through the same dpToPx conversion as the row height.
                        layoutParams.setMargins(
                            ColorResolver.dpToPx(content.marginLeft),
                            ColorResolver.dpToPx(content.marginTop),
                            ColorResolver.dpToPx(content.marginRight),
                            ColorResolver.dpToPx(content.marginBottom),
                        )
                        view.layoutParams = layoutParams
                        innerLayout.addView(view)
                    }
                }
                // This replaces the WRAP_CONTENT parameters set earlier, so every row gets the
                // fixed height from row.height whatever its children need.
                innerLayout.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ColorResolver.dpToPx(row.height),
                    )
                mainLayout.addView(innerLayout)
            }
        }
        return mainLayout
    }

    /**
     * Animate an animated ticket header.
     *
     * @return animated view
     */
    private fun createAnimatedView(
        ticketHeaderAnimatedImage: TicketHeaderAnimatedImage,
        activity: RenteroTicketActivity,
        images: HashMap<String, String>,
    ): AnimatedIconView {
        // LinearAnimation gives a scrolling image. Every other animation is cast to
        // CircularAnimation, and if it is some third type the cast throws into the caller's catch,
        // so the column is skipped.
        val animationKey = ticketHeaderAnimatedImage.key
        // The drawable may be the fallback pixel when the key is missing from the images map.
        val animatedDrawable = getDrawable(animationKey, activity, images)
        return if (ticketHeaderAnimatedImage.animation is LinearAnimation) {
            ScrollingImageView(activity).apply {
                setData(
                    ticketHeaderAnimatedImage.animation as LinearAnimation,
                    animatedDrawable,
                )
            }
        } else {
            RotatingIconView(activity).apply {
                setTicketAndIcon(
                    ticketHeaderAnimatedImage.animation as CircularAnimation,
                    animatedDrawable,
                )
            }
        }
    }

    /**
     * Creates a view with a gradient background made of the given colors.
     *
     * @return view
     */
    private fun createGradientView(
        ticketHeaderGradientColor: TicketHeaderGradientColor,
        activity: RenteroTicketActivity,
    ): View {
        val gradientView = View(activity)

        // Only "horizontal", in any letter case, gives a left-to-right gradient; any other value,
        // including "vertical", gives top-to-bottom.
        val gradientDirection =
            if (ticketHeaderGradientColor.direction.equals("horizontal", ignoreCase = true)) {
                GradientDrawable.Orientation.LEFT_RIGHT
            } else {
                GradientDrawable.Orientation.TOP_BOTTOM
            }

        val numberOfColors = ticketHeaderGradientColor.colors.size
        // Between one and three colours are accepted. Any other count is only logged, and the view
        // is returned with no background.
        if (numberOfColors in 1..3) {
            val colorArray = IntArray(numberOfColors)
            for (index in ticketHeaderGradientColor.colors.indices) {
                // A colour that parseColor rejects throws out of this method into the column's
                // catch in createHeaderLayout.
                colorArray[index] =
                    GraphicUtils.parseColor(
                        ticketHeaderGradientColor.colors[index],
                    )
            }
            // A single colour is given twice, since a linear gradient needs at least two.
            val gradientDrawable = GradientDrawable(gradientDirection, if (numberOfColors == 1) colorArray + colorArray else colorArray)
            gradientView.background = gradientDrawable
        } else {
            Logger.logError(TAG, "Error in createGradientView: $numberOfColors colors found.")
        }
        return gradientView
    }

    /**
     * Looks up the key in the template's images map and resolves the value found there. A missing
     * key logs an error and uses the fallback_pixel resource, so the result is non-null there
     * unless that resource lookup fails.
     */
    private fun getDrawable(
        drawable: String,
        activity: RenteroTicketActivity,
        images: HashMap<String, String>,
    ): Drawable? {
        val animatedDrawable: Drawable?
        if (images.containsKey(drawable)) {
            // A key that is present but mapped to null still takes this branch, passing null on to
            // resolveDrawable.
            animatedDrawable = ColorResolver.resolveDrawable(activity, images[drawable])
        } else {
            Logger.logError(
                TAG,
                "getDrawable(String): " +
                    "The image \"" +
                    drawable +
                    "\" could not be found. Probably the TicketTemplate is configured wrong. Using \"fallback_pixel\" image.",
            )
            animatedDrawable = ContextCompat.getDrawable(activity, R.drawable.fallback_pixel)
        }
        return animatedDrawable
    }

    /**
     * Tries to apply the given background to the given layout.
     */
    private fun applyBackground(
        layout: LinearLayout,
        background: TicketHeaderElement,
    ) {
        // Element types other than a plain or gradient colour are ignored without a log line.
        if (background is TicketHeaderColor) {
            layout.setBackgroundColor(
                GraphicUtils.parseColor(background.color),
            )
        } else if (background is TicketHeaderGradientColor) {
            val gradientDrawable = createGradientDrawable(background)
            // A null drawable means the colour count was outside one to three, so the layout keeps
            // its current background.
            if (gradientDrawable != null) {
                layout.background = gradientDrawable
            }
        }
    }

    /**
     * Uses the same direction and colour-count rules as createGradientView, but returns the
     * drawable, or null when out of range, and logs nothing.
     */
    private fun createGradientDrawable(
        background: TicketHeaderGradientColor,
    ): GradientDrawable? {
        val gradientDirection =
            if (background.direction.equals("horizontal", ignoreCase = true)) {
                GradientDrawable.Orientation.LEFT_RIGHT
            } else {
                GradientDrawable.Orientation.TOP_BOTTOM
            }

        var gradientDrawable: GradientDrawable? = null
        val colorSize = background.colors.size
        if (colorSize >= 1 && colorSize <= 3) {
            val colorArray = IntArray(colorSize)
            val size = background.colors.size
            for (i in 0 until size) {
                colorArray[i] = GraphicUtils.parseColor(background.colors[i])
            }

            // A single colour is given twice, as in createGradientView.
            gradientDrawable =
                GradientDrawable(
                    gradientDirection,
                    if (colorSize == 1) colorArray + colorArray else colorArray,
                )
        }
        return gradientDrawable
    }

    /**
     * Applies the text style to the given element.
     */
    private fun applyTextStyle(
        textView: AppCompatTextView,
        textElement: TextElement,
    ) {
        // Size uses COMPLEX_UNIT_DIP, so the text follows screen density but not the user's
        // font-scale setting, unlike sp.
        textView.setTextColor(GraphicUtils.parseColor(textElement.color))

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textElement.size.toFloat())

        // Style
        if (textElement.isBold) {
            textView.setTypeface(null, Typeface.BOLD)
        }
        if (textElement.isItalic) {
            textView.setTypeface(null, Typeface.ITALIC)
        }
        // The checks run in order, so when both flags are set this last call overrides the two
        // above and gives BOLD_ITALIC. With neither flag set, the typeface is left as it was.
        if (textElement.isBold && textElement.isItalic) {
            textView.setTypeface(null, Typeface.BOLD_ITALIC)
        }

        // Alignment
        textView.setGravity(
            Gravity.CENTER_VERTICAL or
                if (textElement.alignment.equals(
                        "center",
                        ignoreCase = true,
                    )
                ) {
                    // Text is always centred vertically. "center" centres it horizontally, "right"
                    // maps to END (right in left-to-right locales), and any other value falls back
                    // to START.
                    Gravity.CENTER_HORIZONTAL
                } else if (textElement.alignment.equals(
                        "right",
                        ignoreCase = true,
                    )
                ) {
                    Gravity.END
                } else {
                    Gravity.START
                },
        )

        // Only one line, cut the rest
        textView.setSingleLine(true)
        // The text is kept to a single line, and anything longer is cut off with an ellipsis at
        // the end.
        textView.setLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END

        // Fading
        val isFading = textElement.isFading
        val fadingDuration = textElement.fadingDuration
        if (isFading) {
            // The fade goes from invisible to fully visible over fadingDuration seconds, then
            // reverses, forever. For example, a duration of 2 gives 2000 ms in and 2000 ms out
            // each cycle, after a 20 ms initial offset.
            val returnAnimation = AlphaAnimation(0.0f, 1.0f)
            returnAnimation.duration = fadingDuration * 1000L
            returnAnimation.startOffset = 20
            returnAnimation.repeatMode = Animation.REVERSE
            returnAnimation.repeatCount = Animation.INFINITE
            textView.startAnimation(returnAnimation)
        }
    }
}

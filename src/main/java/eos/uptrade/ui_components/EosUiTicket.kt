/*
 * Implements a ticket card view: it inflates a fixed layout, reads its XML attributes once in
 * init, and recolors itself from a single ticketState value. Setting ticketState is the central
 * path: it rebuilds the card background, picks the progressbar type, then runs each private update
 * method, which maps the state to theme attributes and applies them to the child views. Most other
 * public properties only forward to a child view. The init order matters because ticketType must
 * be read before ticketState is assigned, and the child views must be found before any setter
 * runs.
 */
package eos.uptrade.ui_components

import androidx.annotation.Keep
import eos.uptrade.ui_components.utility.getColorStateListFromAttr
import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.view.updateLayoutParams
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * A ticket card with a headline, a subtitle, a progressbar and an avatar.
 *
 * <p> The colors of the card adapt according to the given {@link TicketState}.
 * <p> The XML attribute <code>app:eosUiTicketState</code> can be used to set the initial card state
 */
class EosUiTicket @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.eosUiTicketStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Values are looked up by ordinal from the eosUiTicketType XML integer, so reordering the
     * constants changes what existing layouts select.
     */
    enum class TicketType {
        SINGLE,
        GROUP,
        CREDIT
    }

    /**
     * Like TicketType, the order is significant: init indexes values() with the eosUiTicketState
     * integer, so 0 selects ACTIVE and a value outside 0..7 throws.
     */
    enum class TicketState {
        ACTIVE,
        EXPIRING,
        BUY_AGAIN,
        DOWNLOAD_FAILED,
        DOWNLOADING,
        UPCOMING,
        IN_USE_ON_OTHER_DEVICE,
        TRANSFER_FAILED,
    }

    val avatar: EosUiAvatar
        get
    @get:Keep
    val progressbar: EosUiProgressbar
    private val cardElevation: Float
    private val cardRadius: Float
    private val ticketView: View
    private val headlineView: TextView
    private val subtitleView: TextView
    private val progressbarTextView: TextView
    private val stackTop: View
    private val stackBottom: View

    var progressbarText: CharSequence?
        get() = progressbarTextView.text
        set(value) {
            progressbarTextView.text = value
        }

    var progress: Int
        get() = progressbar.progress
        set(value) {
            progressbar.progress = value
        }

    var progressMaximum: Int
        get() = progressbar.maximum
        set(value) {
            progressbar.maximum = value
        }

    var progressType: Int
        get() = progressbar.type
        set(value) {
            progressbar.type = value
        }

    var headlineText: CharSequence?
        get() = headlineView.text
        set(value) {
            headlineView.text = value
        }

    var subtitleText: CharSequence?
        get() = subtitleView.text
        set(value) {
            subtitleView.text = value
        }

    var subtitleMaxLines: Int
        get() = subtitleView.maxLines
        set(value) {
            subtitleView.maxLines = value
        }

    var subtitleMinLines: Int
        get() = subtitleView.minLines
        set(value) {
            subtitleView.minLines = value
        }

    /**
     * The initial UPCOMING is a plain field value: init assigns this property through the setter,
     * so every update method runs at least once during construction.
     */
    var ticketState: TicketState = TicketState.UPCOMING
        set(value) {
            field = value
            // Runs first because it replaces ticketView's background drawable, and
            // updateTicketBackgroundColor then recolors that new drawable.
            updateTicketBackground()

            // DOWNLOADING forces progressbar type 1 whatever the ticket type. Leaving that state
            // restores the type mapped from ticketType, for example 2 for CREDIT.
            if (value == TicketState.DOWNLOADING) {
                progressbar.type = 1
            } else {
                progressbar.type = ticketType.toProgressbarType()
            }

            // updateTextColor must follow updateTextAppearance, because setTextAppearance can
            // apply the style's own text color and would otherwise overwrite the state colors.
            updateTextAppearance()
            updateTextColor()
            updateAvatarBackgroundColor()
            updateAvatarState()
            updateAvatarDrawableColor()
            updateProgressbarColor()
            updateStackColor()
        }

    /**
     * Only init assigns this, from XML, so a ticket keeps its type for its lifetime and only the
     * state can change later.
     */
    var ticketType: TicketType = TicketType.SINGLE
        private set

    /**
     * User input data for the [avatar].
     *
     * This data is only used when [ticketState] is one of
     * [TicketState.ACTIVE], [TicketState.EXPIRING], [TicketState.BUY_AGAIN] or [TicketState.UPCOMING].
     * All other states have a different icon set, so it does not make any sense to set/use this.
     */
    var avatarData: AvatarData = AvatarData.Icon(null)
        set(value) {
            // Skips the avatar refresh when the new data equals the current data, as decided by
            // AvatarData's equality.
            if (field != value) {
                field = value
                updateAvatarState()
            }
        }

    var downloadingIcon: Drawable? = null
        set(value) {
            field = value
            // Each state icon setter refreshes the avatar only while that icon is on screen;
            // otherwise the stored icon is used the next time ticketState switches to its state.
            if (ticketState == TicketState.DOWNLOADING) {
                updateAvatarState()
            }
        }

    var downloadFailedIcon: Drawable? = null
        set(value) {
            field = value
            if (ticketState == TicketState.DOWNLOAD_FAILED) {
                updateAvatarState()
            }
        }

    var inUseOnOtherDeviceIcon: Drawable? = null
        set(value) {
            field = value
            if (ticketState == TicketState.IN_USE_ON_OTHER_DEVICE) {
                updateAvatarState()
            }
        }

    var transferFailedIcon: Drawable? = null
        set(value) {
            field = value
            if (ticketState == TicketState.TRANSFER_FAILED) {
                updateAvatarState()
            }
        }

    /**
     * The nullable type lets callers assign null, which stores null but leaves the stack views'
     * visibility and layout as they were.
     */
    var hasTicketStack: Boolean? = false
        set(value) {
            if (value != null) {
                setupStack(value)
            }
            field = value
        }

    init {
        inflate(context, R.layout.eos_ui_ticket, this)

        ticketView = findViewById(R.id.eos_ui_ticket)
        headlineView = findViewById(R.id.eos_ui_ticket_headline)
        subtitleView = findViewById(R.id.eos_ui_ticket_subtitle)
        progressbar = findViewById(R.id.eos_ui_ticket_progressbar)
        progressbarTextView = findViewById(R.id.eos_ui_ticket_progressbar_text)
        avatar = findViewById(R.id.eos_ui_ticket_avatar)
        stackTop = findViewById(R.id.eos_ui_ticket_stack_top)
        stackBottom = findViewById(R.id.eos_ui_ticket_stack_bottom)

        // Turning off clipping lets elevation shadows and the stack views, which sit under the
        // card, draw outside the card's bounds.
        clipChildren = false
        clipToPadding = false

        /* dimensions */
        cardElevation = context.dimensionFromAttribute(R.attr.eosUiDimButtonElevation)
        // Both dimensions are read from theme attributes as whole pixels. A theme without the
        // attribute yields 0, which gives no shadow and square corners.
        cardRadius = context.dimensionFromAttribute(R.attr.eosUiDimTicketCornerRadius)

        /* initialize attributes */
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EosUiTicket, defStyleAttr, 0)

        headlineText = typedArray.getText(R.styleable.EosUiTicket_eosUiTicketHeadline)
        subtitleText = typedArray.getText(R.styleable.EosUiTicket_eosUiTicketSubtitle)
        progressbarText = typedArray.getText(R.styleable.EosUiTicket_eosUiTicketProgressbarText)

        // avatar initialization
        avatarData = typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketAvatarImage)
                ?.let { drawable: Drawable -> AvatarData.Image(drawable) }
                ?: typedArray.getString(R.styleable.EosUiTicket_eosUiTicketAvatarInitials)
                        ?.let { initials -> AvatarData.Initials(initials) }
                ?: typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketAvatarIcon)
                        ?.let { drawable -> AvatarData.Icon(drawable) }
                ?: AvatarData.IconRes(R.drawable.eos_ui_ic_person)

        // ticketState is still UPCOMING here, so these setters do not refresh the avatar. The
        // later ticketState assignment picks the matching icon.
        downloadingIcon = typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketIconDownloading)
        downloadFailedIcon = typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketIconDownloadFailed)
        inUseOnOtherDeviceIcon = typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketIconInUseOfOtherDevice)
        transferFailedIcon = typedArray.getDrawable(R.styleable.EosUiTicket_eosUiTicketIconTransferFailed)

        // Must come before the ticketState assignment, because that setter calls toProgressbarType
        // on ticketType.
        ticketType = TicketType.values()[typedArray.getInteger(R.styleable.EosUiTicket_eosUiTicketType, 0)]
        progressType = ticketType.toProgressbarType()

        progress = typedArray.getInt(R.styleable.EosUiTicket_eosUiTicketProgress, 0)
        // CREDIT tickets read their maximum from the stepped max-steps attribute, defaulting to
        // 10. All other types read android:max, defaulting to 100.
        progressMaximum = when (ticketType) {
            TicketType.CREDIT -> typedArray.getInt(R.styleable.EosUiTicket_eosUiProgressbarSteppedMaxSteps, 10)
            else -> typedArray.getInt(R.styleable.EosUiTicket_android_max, 100)
        }

        ticketState = TicketState.values()[typedArray.getInteger(R.styleable.EosUiTicket_eosUiTicketState, 0)]
        // Called directly instead of through hasTicketStack, so the property keeps false even when
        // the XML enables the stack.
        setupStack(typedArray.getBoolean(R.styleable.EosUiTicket_eosUiTicketStack, false))
        // The TypedArray is recycled only after the last read; reading from it afterwards is not
        // allowed.
        typedArray.recycle()
    }

    /**
     * Resolves a theme attribute to a pixel size through a one-entry TypedArray, with 0 as the
     * fallback. The value comes from getDimensionPixelSize, so it is already a rounded integer
     * before conversion to Float.
     */
    private fun Context.dimensionFromAttribute(@AttrRes attribute: Int): Float {
        val typedArray = obtainStyledAttributes(intArrayOf(attribute))
        val value = typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
        return value.toFloat()
    }

    // -------------------------------------------------------------------------------------
    //   private methods
    // -------------------------------------------------------------------------------------

    /**
     * The ticket stack becomes visible if [hasTicketStack] is true.
     * The top and the bottom stack views have different elevations and margins.
     */
    private fun setupStack(hasTicketStack: Boolean) {
        stackTop.visibility = if (hasTicketStack) View.VISIBLE else View.GONE
        stackBottom.visibility = if (hasTicketStack) View.VISIBLE else View.GONE

        // Stack views are inset by the corner radius and get less elevation the deeper they sit.
        // For example, with cardRadius 16 and cardElevation 10, the top stack gets 16px side
        // margins at elevation 6, and the bottom stack gets 32px margins at elevation 3. toInt
        // truncates a fractional radius.
        val padding = cardRadius.toInt()
        stackTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = padding
            rightMargin = padding
        }
        stackTop.elevation = (cardElevation * 0.6).toFloat()

        stackBottom.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = 2 * padding
            rightMargin = 2 * padding
        }
        stackBottom.elevation = (cardElevation * 0.3).toFloat()
    }

    /**
     * CREDIT maps to progressbar type 2 and every other type to 0. The ticketState setter
     * overrides this with 1 while DOWNLOADING.
     */
    private fun TicketType.toProgressbarType() = when (this) {
        TicketType.CREDIT -> 2
        else -> 0
    }

    private fun updateAvatarBackgroundColor() {
        val backgroundColor = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccessContainer
            TicketState.EXPIRING -> R.attr.eosUiColorWarningContainer
            TicketState.DOWNLOAD_FAILED -> R.attr.eosUiColorError
            TicketState.IN_USE_ON_OTHER_DEVICE,
            TicketState.TRANSFER_FAILED -> R.attr.eosUiColorGrey300
            else -> R.attr.eosUiColorPrimary100
        }

        // The helper takes a theme attribute, not a color resource, so each branch above names an
        // attribute that the current theme must define.
        avatar.backgroundTintColorStateList = context.getColorStateListFromAttr(backgroundColor)
    }

    private fun updateAvatarDrawableColor() {
        val colorRes = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccess
            TicketState.EXPIRING -> R.attr.eosUiColorWarning
            TicketState.DOWNLOAD_FAILED,
            TicketState.IN_USE_ON_OTHER_DEVICE,
            TicketState.TRANSFER_FAILED -> R.attr.eosUiColorWhite
            else -> R.attr.eosUiColorPrimary
        }

        // The same tint serves the icon and the initials text. If the attribute does not resolve,
        // the initials fall back to white while the icon tint is set to null.
        val tintList = context.getColorStateListFromAttr(colorRes)
        avatar.iconTintColorStateList = tintList
        avatar.initialsTextColor = tintList
                ?: ColorStateList.valueOf(Color.WHITE)
    }

    private fun updateAvatarState() {
        // The four user-facing states show the caller's avatarData. Each error or progress state
        // shows its own state icon, which may be null if it was never set.
        val avatarData: AvatarData = when (ticketState) {
            TicketState.ACTIVE,
            TicketState.EXPIRING,
            TicketState.BUY_AGAIN,
            TicketState.UPCOMING -> this.avatarData
            TicketState.DOWNLOAD_FAILED -> AvatarData.Icon(downloadFailedIcon)
            TicketState.DOWNLOADING -> AvatarData.Icon(downloadingIcon)
            TicketState.IN_USE_ON_OTHER_DEVICE -> AvatarData.Icon(inUseOnOtherDeviceIcon)
            TicketState.TRANSFER_FAILED -> AvatarData.Icon(transferFailedIcon)
        }

        avatar.avatarData = avatarData
    }

    private fun updateProgressbarColor() {
        // progressbar background color
        val progressbarBackground = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccessContainer
            TicketState.EXPIRING -> R.attr.eosUiColorWarningContainer
            TicketState.BUY_AGAIN -> R.attr.colorPrimary
            TicketState.DOWNLOAD_FAILED -> R.attr.eosUiColorError
            TicketState.DOWNLOADING,
            TicketState.UPCOMING -> R.attr.eosUiColorGrey500
            TicketState.IN_USE_ON_OTHER_DEVICE,
            TicketState.TRANSFER_FAILED -> R.attr.eosUiColorGrey300
        }

        progressbar.progressBackgroundTintList = context.getColorStateListFromAttr(progressbarBackground)

        // progressbar progress color
        val progressbarProgress = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorOnSuccessContainer
            TicketState.EXPIRING -> R.attr.eosUiColorOnWarningContainer
            TicketState.DOWNLOAD_FAILED -> R.attr.eosUiColorError
            TicketState.UPCOMING -> R.attr.eosUiColorGrey500
            TicketState.BUY_AGAIN ->  R.attr.colorPrimary
            TicketState.IN_USE_ON_OTHER_DEVICE,
            TicketState.TRANSFER_FAILED  -> R.attr.eosUiColorGrey300
            else -> R.attr.colorPrimary
        }

        progressbar.progressTintList = context.getColorStateListFromAttr(progressbarProgress)
    }

    /**
     * Only ACTIVE and EXPIRING get their own stack tones; every other state shares the grey pair.
     * The colors are applied even while the stack is hidden.
     */
    private fun updateStackColor() {
        val stackTopColor = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccessStackTop
            TicketState.EXPIRING -> R.attr.eosUiColorWarningStackTop
            else -> R.attr.eosUiColorGrey500
        }

        (stackTop.background as GradientDrawable).setColor(context.getColorStateListFromAttr(stackTopColor))

        // Like the top view, the bottom stack view's background must be a GradientDrawable, or the
        // cast below throws.
        val stackBottomColor = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccessStackBottom
            TicketState.EXPIRING -> R.attr.eosUiColorWarningStackBottom
            else -> R.attr.eosUiColorGrey400
        }

        (stackBottom.background as GradientDrawable).setColor(context.getColorStateListFromAttr(stackBottomColor))
    }

    /**
     * The call-to-action appearance is used for BUY_AGAIN, DOWNLOAD_FAILED and
     * IN_USE_ON_OTHER_DEVICE. TRANSFER_FAILED falls through to the body style.
     */
    private fun updateTextAppearance() {
        val textAppearanceRes = when (ticketState) {
            TicketState.BUY_AGAIN,
            TicketState.DOWNLOAD_FAILED,
            TicketState.IN_USE_ON_OTHER_DEVICE -> R.style.EosUiTextAppearance_CTA4
            else -> R.style.EosUiTextAppearance_Body4
        }

        progressbarTextView.setTextAppearance(textAppearanceRes)
        // Set after the appearance so that any allCaps from the style is turned back off.
        progressbarTextView.isAllCaps = false
    }

    /**
     * The headline and subtitle get white only on the colored ACTIVE and EXPIRING backgrounds, and
     * the font primary color otherwise. The progress text also uses colorSecondary for the states
     * that get the call-to-action appearance.
     */
    private fun updateTextColor() {
        // headline color
        val headlineColor = when (ticketState) {
            TicketState.ACTIVE,
            TicketState.EXPIRING -> R.attr.eosUiColorWhite
            else -> R.attr.eosUiColorFontPrimary
        }

        // subtitle color
        val subtitleColor = when (ticketState) {
            TicketState.ACTIVE,
            TicketState.EXPIRING -> R.attr.eosUiColorWhite
            else -> R.attr.eosUiColorFontPrimary
        }

        // progressbar text color
        val progressbarTextColor = when (ticketState) {
            TicketState.ACTIVE,
            TicketState.EXPIRING -> R.attr.eosUiColorWhite
            TicketState.BUY_AGAIN,
            TicketState.DOWNLOAD_FAILED,
            TicketState.IN_USE_ON_OTHER_DEVICE -> R.attr.colorSecondary
            else -> R.attr.eosUiColorFontPrimary
        }

        headlineView.setTextColor(context.getColorStateListFromAttr(headlineColor))
        subtitleView.setTextColor(context.getColorStateListFromAttr(subtitleColor))
        progressbarTextView.setTextColor(context.getColorStateListFromAttr(progressbarTextColor))
    }

    private fun updateTicketBackground() {
        // ticket shape with custom left and right edges
        val ticketShape = EosUiTicketShape(60f, 0f, 30f, 0f)
        // A new shape and drawable are built on each state change, because the stroke depends on
        // the state and on the current night mode.
        val ticketShapeModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(cardRadius)
                .setLeftEdge(ticketShape)
                .setRightEdge(ticketShape)
                .build()

        val background = MaterialShapeDrawable(ticketShapeModel).apply {
            // This white fill is replaced straight away by updateTicketBackgroundColor at the end
            // of this method.
            fillColor = resources.getColorStateList(R.color.eos_ui_white, context.theme)
            elevation = cardElevation

            // add a border line for inactive tickets in light theme
            when (ticketState) {
                TicketState.ACTIVE,
                TicketState.EXPIRING -> strokeWidth = 0f
                else -> {
                    // The safe calls treat a missing configuration as not night mode, so the
                    // light-theme border is drawn in that case.
                    val isDarkTheme = context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    if (isDarkTheme) {
                        strokeWidth = 0f
                    } else {
                        // Only inactive states in light mode get a 2px border. Dark mode and the
                        // ACTIVE and EXPIRING states draw no stroke.
                        strokeWidth = 2f
                        strokeColor = resources.getColorStateList(R.color.eos_ui_ticket_inactive_border, context.theme)
                    }
                }
            }
        }

        ticketView.background = background
        ticketView.elevation = cardElevation

        updateTicketBackgroundColor()
    }

    /**
     * Casts the background to MaterialShapeDrawable, so it depends on updateTicketBackground
     * having installed one first; calling it on the inflated background alone may throw.
     */
    private fun updateTicketBackgroundColor() {
        val themedColor = when (ticketState) {
            TicketState.ACTIVE -> R.attr.eosUiColorSuccess
            TicketState.EXPIRING -> R.attr.eosUiColorWarning
            else -> R.attr.eosUiColorGrey600
        }

        (ticketView.background as MaterialShapeDrawable).fillColor = context.getColorStateListFromAttr(themedColor)
    }

    // -------------------------------------------------------------------------------------
    //   public methods
    // -------------------------------------------------------------------------------------

    override fun setEnabled(enabled: Boolean) {
        // Enabled state is passed on only to the avatar and progressbar; the text views keep their
        // own. The whole card is then dimmed with an alpha fraction read from resources.
        super.setEnabled(enabled)
        avatar.isEnabled = enabled
        progressbar.isEnabled = enabled

        alpha = context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled else R.fraction.eos_ui_alpha_disabled)
    }
}

/*
 * A FrameLayout that shows one station search result, switching between an animated loading
 * placeholder and the station row through isLoading. Each public property setter stores its value
 * and pushes it straight into the inflated child views: a headline, a subtitle, a distance badge
 * and a row of signet icons. The signet icons come either from integer codes or from ready
 * drawables, and both paths rebuild the same container, so the last assignment wins. highlightText
 * re-renders the headline with the query's letters coloured, so it must be set after headlineText.
 * The init block looks up every child view before assigning any property, because the setters
 * write to those views.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import eos.uptrade.ui_components.utility.dimensionFromAttribute
import eos.uptrade.ui_components.utility.getFraction

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class EosUiStationSearchResult @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = R.attr.eosUiStationSearchResultStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Placeholder views shown while loading; the setLoadingState code casts the backgrounds of the
     * three loading bars to AnimationDrawable.
     */
    private val loadingView : ConstraintLayout
    private val loadingHeadline  : View
    private val loadingSignets  : View
    private val loadingDistance : View
    /**
     * Real content, visible only when isLoading is false.
     */
    private val stationView     : ConstraintLayout
    private val headlineTv      : TextView

    private val subtitleTv      : TextView
    private val signetContainer : LinearLayout
    private val badge           : EosUiBadge

    /**
     * Assigning here replaces any highlighting from highlightText with the plain value.
     */
    var headlineText : CharSequence? = ""
        set(value) {
            field = value
            headlineTv.text = value
        }

    var subtitleText : CharSequence? = ""
        set(value) {
            field = value
            subtitleTv.text = value
            // Both null and "" collapse the subtitle so it takes no space.
            subtitleTv.visibility = if(value.isNullOrEmpty()) GONE else VISIBLE
        }

    /**
     * Colours, case-insensitively, the first headline characters that match the query in order, as
     * a subsequence. For headline "Hauptbahnhof" and query "h bf", the cleaned query "hbf" matches
     * H at index 0, b at index 5 and f at index 11, so only those three are coloured.
     */
    private fun highlightStationChars(query : CharSequence) {
        //remove all whitespace
        val cleanQuery = Regex("\\s").replace(query, "")
        val headline = headlineText

        // With nothing to match against, the headline is shown unstyled (null stays null).
        if (headline.isNullOrBlank() || cleanQuery.isBlank()) {
            headlineTv.text = headlineText
            return
        }

        val sb = SpannableStringBuilder()
        var newspans = 0
        val color = EosUiViewUtilities.getColorFromAttr(context, R.attr.eosUiColorPrimary)

        for ((i, chr) in headline.withIndex()) {

            // newspans counts matched query characters, so this compares against the next
            // unmatched one. Once the whole query is matched, the rest is appended plain.
            if (cleanQuery.length > newspans && chr.equals(
                    cleanQuery.drop(newspans)[0],
                    true
                )
            ) {
                newspans++
                val span = ForegroundColorSpan(color)
                val len = sb.length
                sb.append(chr)
                // One span per matched character, covering exactly that character.
                sb.setSpan(span, len, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                continue
            }

            sb.append(chr)
        }

        headlineTv.text = sb
    }

    /**
     * Setting null clears highlighting, because it is treated as an empty query.
     */
    var highlightText : CharSequence? = ""
        set(value) {
            field = value
            highlightStationChars(value ?: "")
        }

    /**
     * Shown in the badge, not in a text view of its own.
     */
    var distanceText : CharSequence? = ""
        set(value) {
            field = value
            setBadgeText(value)
        }

    /**
     * The declared default does not run the setter; the init block applies the styled value, which
     * also defaults to true.
     */
    var isLoading : Boolean = true
        set(value){
            field = value
            setLoadingState(value)
        }

    /**
     * Replaces all icons in the shared signet container; an empty list hides it.
     */
    var signets : List<Int> = emptyList()
        set(value){
            field = value
            updateSignets(value)
        }

    /**
     * Same container as signets, so this overwrites icons set there and vice versa.
     */
    var signetDrawables : List<Drawable> = mutableListOf<Drawable>()
        set(value) {
            field = value
            updateSignetDrawables(value)
        }

    /**
     * Codes accepted by signets and mapped to built-in drawables in updateSignets.
     */
    companion object EosUiSignets {
        const val BUS = 0
        const val TRAM = 1
        const val U_BAHN = 2
        const val S_BAHN = 3
        const val RE = 4
        const val ICE = 5
    }

    /**
     * Every view lookup must precede the property assignments below, since each setter touches a
     * child view.
     */
    init {

        val attrsArray = context.obtainStyledAttributes(
            attrs, R.styleable.EosUiStationSearchResult, defStyleAttr, 0
        ) // 0 = defStyleRes

        try {

            View.inflate(context, R.layout.eos_ui_station_search_result, this)

            loadingView = findViewById(R.id.eos_ui_station_result_loading)

            loadingHeadline = findViewById(R.id.eos_ui_station_result_loading_headline)
            loadingSignets = findViewById(R.id.eos_ui_station_result_loading_signets)
            loadingDistance = findViewById(R.id.eos_ui_station_result_loading_distance)

            stationView = findViewById(R.id.eos_ui_station_result)
            headlineTv = findViewById(R.id.eos_ui_station_result_headline)
            subtitleTv = findViewById(R.id.eos_ui_station_result_subtitle)
            signetContainer = findViewById(R.id.eos_ui_station_result_signet_container)
            badge = findViewById(R.id.eos_ui_station_result_badge)

            headlineText = attrsArray.getString(
                R.styleable.EosUiStationSearchResult_eosUiStationHeadline
            )

            subtitleText = attrsArray.getString(
                R.styleable.EosUiStationSearchResult_eosUiStationSubtitle
            )

            distanceText = attrsArray.getString(
                R.styleable.EosUiStationSearchResult_eosUiBadgeText
            )

            // Applying this starts or stops the placeholder animations immediately.
            isLoading = attrsArray.getBoolean(
                R.styleable.EosUiStationSearchResult_eosUiIsLoading,true
            )

            // run the setter so the initial signets are applied to the container
            signets = signets

        }
        finally {
            // Recycle the TypedArray to make it available for future use
            attrsArray.recycle()
        }

    }

    /**
     * A blank or null value hides the badge and leaves its previous text untouched.
     */
    private fun setBadgeText(text: CharSequence?){
        badge.visibility = if (text.isNullOrBlank()) GONE else VISIBLE

        if(text.isNullOrBlank()) return

        badge.text = text

    }

    /**
     * Exactly one of the loading and station views is visible at a time.
     */
    private fun setLoadingState(isLoading : Boolean){
        loadingView.visibility = if (isLoading) VISIBLE else GONE
        stationView.visibility = if (isLoading) GONE else VISIBLE

        if (isLoading) {

            startAnimation(loadingHeadline)
            startAnimation(loadingSignets)
            startAnimation(loadingDistance)
            return
        }

        stopAnimation(loadingHeadline)
        stopAnimation(loadingSignets)
        stopAnimation(loadingDistance)
    }

    private fun startAnimation(view : View) {
        // Throws ClassCastException if a loading view's background is not an AnimationDrawable.
        val frameAnimation : AnimationDrawable = view.background as AnimationDrawable
        // Fade durations are in milliseconds.
        frameAnimation.setEnterFadeDuration(2000)
        frameAnimation.setExitFadeDuration(4000)
        frameAnimation.start()
    }

    private fun stopAnimation(view : View) {
        val frameAnimation : AnimationDrawable = view.background as AnimationDrawable
        frameAnimation.stop()
    }

    /**
     * Clears the container first, so each call replaces rather than appends icons.
     */
    private fun updateSignetDrawables(signetDrawables : List<Drawable>){

        signetContainer.removeAllViews()
        signetContainer.visibility = if (signetDrawables.isEmpty()) GONE else VISIBLE

        if (signetDrawables.isEmpty()) return

        for (d in signetDrawables) {

            // Each icon gets the theme's signet style and an end margin read from a theme
            // dimension, spacing icons horizontally.
            val imageView = ImageView(context, null, R.attr.eosUiStationSearchResultSignetStyle)

            val param = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            param.setMargins(
                0, 0,
                context.dimensionFromAttribute(R.attr.eosUiDimStationSearchResultSignetMarginEnd).toInt(), 0
            )

            imageView.layoutParams = param

            imageView.background = d

            signetContainer.addView(imageView)
        }
    }

    private fun updateSignets(signets : List<Int>){

        signetContainer.removeAllViews()
        signetContainer.visibility = if (signets.isEmpty()) GONE else VISIBLE


        for (signetRes in signets) {

            var signetResId = signetRes

            // Any value outside the companion codes is passed on unchanged as a drawable resource
            // id.
            when(signetRes){

                EosUiSignets.ICE -> signetResId = R.drawable.eos_ui_ic_signet_ice

                EosUiSignets.RE -> signetResId = R.drawable.eos_ui_ic_signet_re

                EosUiSignets.S_BAHN -> signetResId = R.drawable.eos_ui_ic_signet_sbahn

                EosUiSignets.U_BAHN -> signetResId = R.drawable.eos_ui_ic_signet_ubahn

                EosUiSignets.TRAM -> signetResId = R.drawable.eos_ui_ic_signet_tram

                EosUiSignets.BUS -> signetResId = R.drawable.eos_ui_ic_signet_bus

            }

            val imageView = ImageView(context, null, R.attr.eosUiStationSearchResultSignetStyle)

            val param = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            param.setMargins(
                0, 0,
                context.dimensionFromAttribute(R.attr.eosUiDimStationSearchResultSignetMarginEnd).toInt(), 0
            )

            imageView.layoutParams = param

            imageView.background =
                ContextCompat.getDrawable(context, signetResId)

            signetContainer.addView(imageView)
        }
    }

    /**
     * Dims the whole view through alpha, using the fractions for the enabled and disabled states.
     */
    override fun setEnabled(enabled: Boolean) {

        super.setEnabled(enabled)

        alpha = if (enabled)context.getFraction(R.fraction.eos_ui_alpha_enabled)
        else context.getFraction(R.fraction.eos_ui_alpha_disabled)
    }

}

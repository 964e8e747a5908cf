/*
 * Builds a card from an inflated layout with a headline, a subtitle and an image, and hides each
 * one when its value is empty. Both text setters rerun handleTextMarginAndGravity. That method
 * centers and pads a lone text, and restores start alignment when both texts or neither show. Init
 * sets elevation and background, then reads the three values from XML.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.dimensionFromAttribute
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

class EosUiPromoCard @JvmOverloads constructor( context:
                                                Context,
                                                attrs: AttributeSet? = null, @AttrRes defStyleAttr:
                                                Int = R.attr.eosUiPromoCardStyle )
    : CardView(context, attrs, defStyleAttr) {
    private val headlineView: TextView
    private val subtitleView: TextView
    private val imageView: ImageView
    var headlineText: CharSequence?
        get() {
            return headlineView.getText()
        }
        set(text) {
            headlineView.setText(text)
            // Null or blank text hides the view, and handleTextMarginAndGravity reads that
            // visibility next.
            headlineView.setVisibility(if (!text.isNullOrBlank()) VISIBLE else GONE)
            handleTextMarginAndGravity()
        }
    var subtitleText: CharSequence?
        get() {
            return subtitleView.getText()
        }
        set(text) {
            subtitleView.setText(text)
            subtitleView.setVisibility(if (!text.isNullOrBlank()) VISIBLE else GONE)
            handleTextMarginAndGravity()
        }
    var imageDrawable: Drawable?
        get() = imageView.getDrawable()
        set(drawable) {
            imageView.setImageDrawable(drawable)
            // Reads back through the getter, so visibility follows the drawable the image view
            // actually holds; null hides the image.
            imageView.setVisibility(if (imageDrawable != null) VISIBLE else GONE)
        }

    init {
        View.inflate(context, R.layout.eos_ui_promo_card, this)
        headlineView = findViewById(R.id.eos_ui_promo_card_headline)
        subtitleView = findViewById(R.id.eos_ui_promo_card_subtitle)
        imageView = findViewById(R.id.eos_ui_promo_card_image)
        // Elevation comes from a theme dimension attribute, and the border drawable set below
        // replaces the card's background.
        setElevation(
                context.dimensionFromAttribute(R.attr.eosUiDimButtonElevation)
        )
        val a: TypedArray = context.obtainStyledAttributes(
                attrs, R.styleable.EosUiPromoCard, defStyleAttr, 0
        )
        setBackground(ContextCompat.getDrawable(context, R.drawable.eos_ui_list_item_border))
        // The headline is applied first, so its layout pass may see the subtitle's inflated
        // visibility; the subtitle setter runs the pass again once both are final.
        headlineText = a.getText(R.styleable.EosUiPromoCard_eosUiPromoCardHeadline)
        subtitleText = a.getText(R.styleable.EosUiPromoCard_eosUiPromoCardSubtitle)
        imageDrawable = a.getDrawable(R.styleable.EosUiPromoCard_eosUiPromoCardImage)
        a.recycle()
    }

    private fun handleTextMarginAndGravity() {
        if (subtitleView.getVisibility() == GONE && headlineView.getVisibility() == VISIBLE) {
            // Padding values are raw pixels, not dp: a lone headline gets 12 below, a lone
            // subtitle gets 12 above.
            headlineView.setPadding(0, 0, 0, 12)
            headlineView.setGravity(Gravity.CENTER_HORIZONTAL)
        } else if (subtitleView.getVisibility() == VISIBLE && headlineView.getVisibility() == GONE) {
            subtitleView.setPadding(0, 12, 0, 0)
            subtitleView.setGravity(Gravity.CENTER_HORIZONTAL)
        } else {
            // Both visible or both hidden: padding and start gravity are reset on both views.
            headlineView.setPadding(0, 0, 0, 0)
            headlineView.setGravity(Gravity.START)
            subtitleView.setPadding(0, 0, 0, 0)
            subtitleView.setGravity(Gravity.START)
        }
    }
}

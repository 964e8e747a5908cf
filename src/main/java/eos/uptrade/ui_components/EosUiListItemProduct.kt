/*
 * Shows a product row: a fixed layout with a headline, a subtitle and three EosUiBadge children,
 * filled from XML attributes once in init. Its properties forward straight to those child views
 * and keep no state of their own except hasBorder. The children are looked up right after
 * inflation, and every setter init calls afterwards depends on that lookup having happened first.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.updateListItemBorder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import eos.uptrade.ui_components.R.drawable.eos_ui_ic_money
import eos.uptrade.ui_components.R.drawable.eos_ui_ripple_drawable_list_item
import eos.uptrade.ui_components.R.layout
import eos.uptrade.ui_components.R.styleable

/**
 * defStyleAttr defaults to 0, so unlike the payment row no theme style attribute supplies
 * defaults.
 */
class EosUiListItemProduct @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val headline: TextView
    private val subtitle: TextView
    /**
     * Declared var but assigned only in init; the non-null type requires each badge id to exist in
     * the inflated layout.
     */
    private var badge1: EosUiBadge
    private var badge2: EosUiBadge
    private var badge3: EosUiBadge

    /**
     * Each icon and text property reads from and writes to its matching badge, so getters return
     * whatever that badge reports.
     */
    var badgeIcon1: Drawable?
        get() = badge1.iconDrawable
        set(value) { badge1.iconDrawable = value }
    var badgeIcon2: Drawable?
        get() = badge2.iconDrawable
        set(value) { badge2.iconDrawable = value }
    var badgeIcon3: Drawable?
        get() = badge3.iconDrawable
        set(value) { badge3.iconDrawable = value }

    var badgeText1: CharSequence?
        get() = badge1.badgeText
        set(value) {
            badge1.badgeText = value
        }
    var badgeText2: CharSequence?
        get() = badge2.badgeText
        set(value) {
            badge2.badgeText = value
        }
    var badgeText3: CharSequence?
        get() = badge3.badgeText
        set(value) {
            badge3.badgeText = value
        }

    var headlineText: CharSequence?
        get() = headline.text
        set(value) {
            headline.text = value
        }
    var subtitleText: CharSequence?
        get() = subtitle.text
        set(value) {
            subtitle.text = value
            // Null or blank hides the subtitle: "" and " " both give GONE.
            subtitle.visibility = if (value == null || value.isBlank()) View.GONE else View.VISIBLE
        }

    /**
     * sets a border around the list item
     */
    var hasBorder: Boolean = false
        set(value) {
            field = value
            updateListItemBorder(value)
        }

    init {

        // The ripple foreground draws touch feedback above the children.
        foreground = ContextCompat.getDrawable(context, eos_ui_ripple_drawable_list_item)
        val a = context.obtainStyledAttributes(attrs, styleable.EosUiListItemProduct, defStyleAttr, 0)

        // Inflated before any findViewById, since the lookups below search the views it adds.
        View.inflate(context, layout.eos_ui_list_item_product, this)

        headline = findViewById(R.id.eos_ui_list_item_product_headline)
        subtitle = findViewById(R.id.eos_ui_list_item_product_subtitle)
        badge1 = findViewById(R.id.eos_ui_list_item_product_badge_1)
        badge2 = findViewById(R.id.eos_ui_list_item_product_badge_2)
        badge3 = findViewById(R.id.eos_ui_list_item_product_badge_3)

        // The border stays off when the attribute is absent.
        hasBorder = a.getBoolean(styleable.EosUiListItemProduct_eosUiListItemProductBorder, false)
        headlineText = a.getText(styleable.EosUiListItemProduct_eosUiListItemProductHeadline)
        subtitleText = a.getText(styleable.EosUiListItemProduct_eosUiListItemProductSubtitle)

        badgeText1 = a.getText(styleable.EosUiListItemProduct_eosUiListItemProductBadgeText1)
        badgeText2 = a.getText(styleable.EosUiListItemProduct_eosUiListItemProductBadgeText2)
        badgeText3 = a.getText(styleable.EosUiListItemProduct_eosUiListItemProductBadgeText3)

        // A missing icon attribute falls back to eos_ui_ic_money, so every badge ends up with an
        // icon; it is resolved through setBadgeIcon1, the same path callers use.
        val resId1 = a.getResourceId(styleable.EosUiListItemProduct_eosUiListItemProductBadgeIcon1, eos_ui_ic_money)
        setBadgeIcon1(resId1)
        val resId2 = a.getResourceId(styleable.EosUiListItemProduct_eosUiListItemProductBadgeIcon2, eos_ui_ic_money)
        setBadgeIcon2(resId2)
        val resId3 = a.getResourceId(styleable.EosUiListItemProduct_eosUiListItemProductBadgeIcon3, eos_ui_ic_money)
        setBadgeIcon3(resId3)

        a.recycle()
    }

    fun setBadgeIcon1(@DrawableRes resId: Int) {
        // ContextCompat.getDrawable resolves the id against this view's context before the
        // drawable is handed to the badge.
        badgeIcon1 = ContextCompat.getDrawable(context, resId)
    }

    fun setBadgeIcon2(@DrawableRes resId: Int) {
        badgeIcon2 = ContextCompat.getDrawable(context, resId)
    }

    fun setBadgeIcon3(@DrawableRes resId: Int) {
        badgeIcon3 = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Only the badges follow the enabled flag; the headline and subtitle keep their look.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        badge1.isEnabled = enabled
        badge2.isEnabled = enabled
        badge3.isEnabled = enabled
    }

}

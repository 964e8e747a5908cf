/*
 * Adapts a double badge view to the common view-holder calls. The headline goes to the left text
 * and the value to the right text. Description, error, correction, input type and keyboard action
 * calls are ignored.
 */
package de.rendavia.mticket.view.eos.ui.viewholder

import android.view.View
import android.widget.TextView

import eos.uptrade.ui_components.EosUiBadgeDouble

/**
 * ViewHolder for the [eos.uptrade.ui_components.EosUiBadgeDouble] view.
 */
internal class EosUiViewHolderBadge(private val mView: EosUiBadgeDouble) : EosUiViewHolderBase() {

    override fun getView(): View = mView

    override fun setHeadlineText(text: CharSequence?) {
        mView.leftText = text
    }

    override fun setDescriptionText(text: CharSequence?) {
        // Unused
    }

    override fun setErrorText(text: CharSequence?) {
        // Unused
    }

    override fun setValueText(text: CharSequence?) {
        mView.rightText = text
    }

    /**
     * A missing right text reads as an empty string, so callers never get null.
     */
    override fun getValue(): CharSequence = mView.rightText ?: ""

    override fun setupKeyboardNextButton(actionListener: TextView.OnEditorActionListener?) {
        // Unused
    }

    override fun setCorrectionText(text: CharSequence?) {
        // Unused
    }

    override fun setInputType(type: Int) {
        // Unused
    }
}

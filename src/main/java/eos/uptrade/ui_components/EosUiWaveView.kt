/*
 * Draws nothing itself; its only content is a WaveDrawable background. That background is built
 * from a context wrapped with the wave theme overlay.
 */
package eos.uptrade.ui_components

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import android.content.Context
import eos.uptrade.ui_components.drawable.WaveDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes

/**
 * A view that shows a wave as its background.
 */
class EosUiWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.eosUiWaveViewStyle
) : View(
    MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, R.style.EosUi_Widget_Wave), attrs, defStyleAttr
) {

    init {
        // getContext() returns the overlay-wrapped context, so the drawable gets the themed
        // context rather than the raw constructor argument.
        background = WaveDrawable(getContext())
    }
}

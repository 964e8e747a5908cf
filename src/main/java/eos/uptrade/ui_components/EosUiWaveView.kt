package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import graphics.WaveDrawable
import theme.ThemeOverlays

/**
 * A view that shows a wave as its background.
 */
class EosUiWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.eosUiWaveViewStyle
) : View(
    ThemeOverlays.wrap(
        context, attrs, defStyleAttr, R.style.EosUi_Widget_Wave
    ), attrs, defStyleAttr
) {

    init {
        // The drawable is built from the wrapped getContext(), not the raw constructor argument,
        // so it sees the overlay's attributes.
        background = WaveDrawable(getContext())
    }
}

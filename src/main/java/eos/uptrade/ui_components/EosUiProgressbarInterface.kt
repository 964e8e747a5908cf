package eos.uptrade.ui_components

import android.content.res.ColorStateList
import android.view.View

/**
 * A progressbar variant that [EosUiProgressbar] places in its container and drives.
 */
interface EosUiProgressbarInterface {
    /**
     * The view that EosUiProgressbar adds to its container. The other calls drive that view.
     */
    fun getView(): View

    fun setMax(max: Int)

    fun setProgress(progress: Int)

    fun setEnabled(enabled: Boolean)

    fun setProgressBackgroundColorStateList(resource: ColorStateList?)

    fun setProgressColorStateList(resource: ColorStateList?)
}

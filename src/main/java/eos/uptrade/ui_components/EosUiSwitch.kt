package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Switch of the Eos UI kit, tinted by the theme.
 */
class EosUiSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchMaterial(context, attrs, defStyleAttr)

package eos.uptrade.ui_components;

public final class EosUiSliderKt
{
    static final int DEF_STYLE_RES;

    static
    {
        // Default style for the slider.
        DEF_STYLE_RES = AppResources.style.EosUi_Widget_Slider;
    }
}

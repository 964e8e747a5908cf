package eos.uptrade.ui_components;

public final class EosUiButtonKt
{
    static final int DEF_STYLE_RES;

    static
    {
        // Default style for the primary button.
        DEF_STYLE_RES = AppResources.style.EosUi_Widget_Button_Primary;
    }
}

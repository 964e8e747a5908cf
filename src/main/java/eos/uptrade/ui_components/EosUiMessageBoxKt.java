package eos.uptrade.ui_components;

public final class EosUiMessageBoxKt
{
    static final int DEF_STYLE_RES;

    static
    {
        // Default style for the message box.
        DEF_STYLE_RES = AppResources.style.EosUi_Widget_MessageBox;
    }
}

package eos.uptrade.ui_components;

public final class EosUiSelectionSubtitleKt
{
    static final int DEF_STYLE_RES;

    static
    {
        // Default style for the selection button subtitle.
        DEF_STYLE_RES = AppResources.style.EosUi_Widget_SelectionButtonSubtitle;
    }
}

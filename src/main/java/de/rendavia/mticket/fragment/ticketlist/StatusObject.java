package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

/**
 * Status line of a ticket row as a ticket state describes it: the text, styled with the text
 * appearance a theme attribute names, the colour attribute and the overflow button background.
 */
public class StatusObject {

    /**
     * getText returns the empty string until setText is called; a null text given to setText is
     * stored as null.
     */
    private CharSequence text = "";
    private int colorId;
    private int buttonBackgroundId;

    public void setText(Context context, int textResId, int textAppearanceAttr) {
        setText(context, context.getString(textResId), textAppearanceAttr);
    }

    /**
     * The text appearance is looked up in the context's theme; without it the text stays plain.
     */
    public void setText(Context context, CharSequence text, int textAppearanceAttr) {
        TypedValue value = new TypedValue();
        // A resourceId of 0 means the attribute resolved to a plain value rather than a style, so
        // no span is built.
        if (text != null && context.getTheme().resolveAttribute(textAppearanceAttr, value, true) && value.resourceId != 0) {
            SpannableString styled = new SpannableString(text);
            styled.setSpan(new TextAppearanceSpan(context, value.resourceId), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.text = styled;
        } else {
            this.text = text;
        }
    }

    public CharSequence getText() {
        return text;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getButtonBackgroundId() {
        return buttonBackgroundId;
    }

    public void setButtonBackgroundId(int buttonBackgroundId) {
        this.buttonBackgroundId = buttonBackgroundId;
    }
}

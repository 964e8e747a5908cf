package de.rendavia.mticket.helper;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.text.HtmlCompat;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.fragment.web.information.ViewInformationFragment;

/**
 * This class is used to centralize all dealing with SpannableStrings.
 */
public class SpanUtils {
    public static final String TAG = "SpanUtils";

    /**
     * These span instances are shared; a span object can be attached only once per Spannable, so
     * reusing one in a second range moves it.
     */
    public static final RelativeSizeSpan SPAN_HEAD = new RelativeSizeSpan(1.2f);
    public static final RelativeSizeSpan SPAN_HEAD2 = new RelativeSizeSpan(1.4f);
    public static final RelativeSizeSpan SPAN_SMALL = new RelativeSizeSpan(0.9f);
    public static final RelativeSizeSpan SPAN_SMALL2 = new RelativeSizeSpan(0.7f);
    public static final StyleSpan SPAN_ITALIC = new StyleSpan(Typeface.ITALIC);

    private SpanUtils() {
    }

    public static SpannableStringBuilder clear(SpannableStringBuilder strBuilder) {
        strBuilder.clearSpans();
        strBuilder.clear();
        return strBuilder;
    }

    /**
     * Gets a span between text and attention text with {@link HtmlCompat} to display.
     *
     * @param activity
     * @param html
     * @return a span
     */
    public static SpannableStringBuilder getHTMLSpannable(RenteroActivity activity, String html) {

        //HtmlCompat is support a lot HTML tags, the second parameter is only for the new line.
        CharSequence sequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Every URLSpan is replaced so links open in the in-app information fragment rather than
        // through the default URL handler.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(activity, strBuilder, span);
        }
        return strBuilder;
    }

    /**
     * This method is used to make all links clickable.
     * The method first gets the link from the {@code span}, what asks for the start point, end point and the type.
     * Then it removes the old span and creates a new one that also includes the previous link.
     *
     * The span is not clickable if the {@link android.widget.TextView#setMovementMethod(MovementMethod)} with the parameter
     * {@link LinkMovementMethod#getInstance()} is not set!
     *
     * @param strBuilder
     * @param span
     */
    private static void makeLinkClickable(final RenteroActivity activity, SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = span.getURL();
                ViewInformationFragment infoFragment = new ViewInformationFragment(url, "", true, true);
                activity.getEosFragmentManager().performFragmentTransaction(infoFragment, "BaseWebFragment");
            }
        };
        // The new span takes over the original range and flags before the URLSpan is removed,
        // because its positions must be read while it is still attached.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


}

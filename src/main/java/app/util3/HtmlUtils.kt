package app.util3

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.style.RelativeSizeSpan

/**
 * Turns the HTML snippets of the layout data (consent labels with links, hints) into styled text.
 */
object HtmlUtils {
    /**
     * Marks the secondary line of a quick checkout entry (payment name and hint) as smaller text.
     */
    @JvmField
    val SUBTITLE_SPAN: Any = RelativeSizeSpan(0.85f)

    /**
     * Parses [html] with the legacy rules, so `<p>` and `<div>` keep their paragraph breaks and
     * `<a href>` becomes a clickable URL span once the view has a link movement method.
     */
    @JvmStatic
    fun parseHtml(context: Context, html: String): Spanned =
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    /**
     * Same as [parseHtml], with the trailing blank lines that closing paragraphs leave removed.
     */
    @JvmStatic
    fun formatHtml(context: Context, html: String): CharSequence {
        val spanned = parseHtml(context, html)
        // Walks back over trailing whitespace, including the newlines that paragraph ends leave.
        // For example, "Hi\n\n" has length 4 and ends at 2, giving "Hi".
        var end = spanned.length
        // A snippet that is only whitespace gives empty text.
        while (end > 0 && Character.isWhitespace(spanned[end - 1])) {
            end--
        }
        // Cutting a Spanned keeps the spans inside the kept range, so links stay clickable.
        return spanned.subSequence(0, end)
    }
}

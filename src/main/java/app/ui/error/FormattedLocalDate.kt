package app.ui.error

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Provides a date text.
 *
 * @constructor Creates a new [FormattedLocalDate].
 *
 * @param date The date.
 * @property formatStyle The [FormatStyle].
 */
@Parcelize
data class FormattedLocalDate(
    private val date: LocalDate,
    private val formatStyle: FormatStyle
) : TextResource, TextArgument, Parcelable {

    /**
     * addFormatArgs is ignored; the text depends only on date and formatStyle.
     */
    override fun formatText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        // Localized with the formatter's default locale, not the context's configuration.
        val dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(formatStyle)
        return dateTimeFormatter.format(date)
    }
}

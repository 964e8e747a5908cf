package de.rendavia.mticket.helper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns format strings written with java.util.Formatter date/time conversions into
 * SimpleDateFormat patterns.
 */
public class DateFormatter {

    private static final String TAG = "DateFormatter";

    private final static Map<String, String> replacements;

    static {
        Map<String, String> replacementsMap = new HashMap<>();

        replacementsMap.put("%tA", "EEEE"); /* Full weekday name */
        replacementsMap.put("%ta", "EEE");  /* Abbreviated weekday name */
        replacementsMap.put("%tB", "MMMM"); /* Full month name */
        replacementsMap.put("%tb", "MMM");  /* Abbreviated month name */
        replacementsMap.put("%th", "MMM");  /* Equivalent to %tb */
        // These conversions have no pattern equivalent and are removed from the output.
        replacementsMap.put("%tC", "");
        replacementsMap.put("%td", "dd");   /* Two-digit day of the month (with leading zeros) */
        replacementsMap.put("%te", "d");    /* Day of the month */
        replacementsMap.put("%tD", "MM/dd/yy"); /* American date */
        replacementsMap.put("%tF", "yyyy-MM-dd");
        replacementsMap.put("%tj", "DDD");  /* Day of the year, zero-padded to three digits */
        replacementsMap.put("%tm", "MM");   /* Numeric month (starting with 01) */
        replacementsMap.put("%tw", "ww");   /* Week number of year */
        replacementsMap.put("%tY", "yyyy"); /* Four-digit year */
        replacementsMap.put("%ty", "yy");   /* Two-digit year with leading zeroes */

        replacementsMap.put("%tH", "HH");
        replacementsMap.put("%tI", "hh");   /* Two-digit hour with leading zeroes (01 - 12) */
        replacementsMap.put("%tk", "H");
        replacementsMap.put("%tl", "h");    /* Hour */
        replacementsMap.put("%tM", "mm");   /* Two-digit minute with leading zeros */
        replacementsMap.put("%tS", "ss");   /* Two-digit second with leading zeros */
        replacementsMap.put("%tL", "SSS");  /* Millisecond of the second */
        replacementsMap.put("%tN", "");     /* Nanosecond  */
        replacementsMap.put("%tp", "a");    /* am|pm */
        replacementsMap.put("%Tp", "a");    /* AM|PM */
        replacementsMap.put("%tz", "Z");    /* +HHMM or -HHMM format */
        replacementsMap.put("%tZ", "z");    /* Time Zone abbreviation */

        replacementsMap.put("%tR", "HH:mm");
        replacementsMap.put("%tT", "HH:mm:ss");
        replacementsMap.put("%tr", "hh:mm:ss a"); /* Local standard 12 hour time format */

        // The map is read-only, so translation cannot change after class initialization.
        replacements = Collections.unmodifiableMap(replacementsMap);
    }

    public static String getReadableDateTime(Date date, String dateFormat, Locale locale) {
        return getSimpleDateFormat(dateFormat, locale).format(date);
    }

    /**
     * A new SimpleDateFormat is created on each call; that class is not thread-safe, so the
     * instance should not be shared between threads.
     */
    public static SimpleDateFormat getSimpleDateFormat(String dateFormat, Locale locale) {
        dateFormat = translateFormat(dateFormat);
        return  new SimpleDateFormat(dateFormat, locale);
    }

    /**
     * Translates the java format "%tY/%tm/%td" to "yyyy/MM/dd"
     */
    public static String translateFormat(String format) {
        String retFormat = format;

        // Each key is passed to replaceAll as a regex, but none of the keys contains a regex
        // metacharacter. Substituted text is never re-matched, since every key starts with "%".
        // Example: "%td.%tm.%tY %tH:%tM" becomes "dd.MM.yyyy HH:mm".
        for (String key : replacements.keySet()) {
            // The check runs on the input and the replacement on the result, which agree because
            // replacements never add a "%".
            if (format.contains(key)) {
                retFormat = retFormat.replaceAll(key, replacements.get(key));
            }
        }

        return retFormat;
    }

}

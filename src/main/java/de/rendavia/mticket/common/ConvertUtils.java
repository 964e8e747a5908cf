/*
 * Converts epoch-millisecond timestamps to and from Calendar objects and formatted strings, and
 * renders byte arrays as lowercase hex. convertTimestampToString builds one Calendar and passes it
 * as many times as the pattern needs, through String.format. Parsing uses SimpleDateFormat and
 * yields 0 when the text does not match the pattern.
 */
package de.rendavia.mticket.common;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConvertUtils {
    public static final String TAG = "ConvertUtils";

    private ConvertUtils() {
        // do nothing
    }

    public static Calendar convertTimestampToCalendar(final long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public static String convertCalendarToString(Locale locale, String pattern, Calendar... calendars) {
        // The cast passes the calendars as the varargs array itself, so each one is a separate
        // argument for %t conversions such as "%tH:%tM".
        return String.format(locale, pattern, (Object[]) calendars);
    }

    public static String convertTimestampToString(long timestamp,
                                                  String pattern,
                                                  int usageCount,
                                                  Locale locale) {
        Calendar c = convertTimestampToCalendar(timestamp);
        // usageCount must match the number of non-indexed specifiers: "%tH:%tM" needs 2, each
        // consuming the next argument, while "%1$tH:%1$tM" needs only 1; too few arguments makes
        // String.format throw.
        Calendar[] calendars = new Calendar[usageCount];
        for (int i = 0; i < usageCount; i++) {
            calendars[i] = c;
        }

        return ConvertUtils.convertCalendarToString(locale, pattern, calendars);
    }

    public static long convertStringToTimestamp(@NonNull final String pattern,
                                                @NonNull final String timestamp) {
        try {
            // English locale makes month and day names parse the same whatever the device language
            // is.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date date = dateFormat.parse(timestamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException, so callers get 0 for unparseable input.
        return 0;
    }

    private final static byte[] HEX_CHAR_TABLE = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
    };

    public static String convertByteArrayToHexString(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        int index = 0;
        for (byte aByte : bytes) {
            // Masking turns negative bytes into 0..255 so both table indexes stay in 0..15, e.g.
            // byte -1 becomes 255 and prints "ff".
            int v = aByte & 0xFF;
            hexChars[index++] = HEX_CHAR_TABLE[v >>> 4];
            hexChars[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        return new String(hexChars, StandardCharsets.UTF_8);
    }
}

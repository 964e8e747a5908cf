package de.rendavia.mticket.helper;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexFormatter {

    private static final String DELIMITER = "/";

    /**
     * Sometimes the backend is returning PHP format of the pattern.
     * The format would be
     * /pattern[/modifier]
     * modifier are optional
     * <p>
     * This method is parsing delimiters, modifiers and the pattern
     * In case there aren't delimiters in the String, method just keeps the String as pattern
     *
     * @param phpPattern php pattern format
     * @return parsed string without delimiters and in Java format
     */
    public static Pattern createPatternFromPHP(String phpPattern) {
        if (phpPattern == null) {
            throw new PatternSyntaxException("phpPattern can not be null", "null", 0);
        }

        String pattern = phpPattern;
        String modifier = "";

        int delimiterStart = phpPattern.indexOf(DELIMITER);
        int delimiterEnd = phpPattern.lastIndexOf(DELIMITER);
        // Delimiters count only if the string starts with a slash and has a second, distinct
        // slash; for example "/ab+/i" gives pattern "ab+" and modifier "i", while otherwise the
        // whole string is kept as the pattern.
        if (delimiterStart == 0 && delimiterEnd > 0 && (delimiterStart != delimiterEnd)) {
            pattern = phpPattern.substring(delimiterStart + 1, delimiterEnd);

            // Always true, since lastIndexOf is below length; a slash at the very end gives an
            // empty modifier.
            if (phpPattern.length() > delimiterEnd) {
                modifier = phpPattern.substring(delimiterEnd + 1);
            }
        }

        // Only the i, s and m modifiers are mapped; any other modifier letters are ignored.
        int flags = 0;
        if (modifier.contains("i")) {
            flags |= Pattern.CASE_INSENSITIVE;
        }

        if (modifier.contains("s")) {
            flags |= Pattern.DOTALL;
        }

        if (modifier.contains("m")) {
            flags |= Pattern.MULTILINE;
        }

        return Pattern.compile(pattern, flags);
    }
}

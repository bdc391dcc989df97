package net.renroria.mobile.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    private static String SHORT_NAME_DELIMITER = " ";

    public static final String EMPTY = "";

    private static final String CONST_DOLAR = "$";

    private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());

    static {
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormatSymbols.setDecimalSeparator(',');
    }

    public static final DecimalFormat decimalFormatForPrice = new DecimalFormat("#,##0.00", decimalFormatSymbols);

    private static final Pattern validEmailPattern = Pattern.compile("^.+@.+\\..+$");

    /**
     * One shared instance; each chips() call resets it, so a chain must reach value() before the
     * next chips() call starts another.
     */
    private static final Chips CHIPS_FORMATTER = new Chips().reset();

    public static Chips chips(long chips) {
        return CHIPS_FORMATTER.reset().chips(chips);
    }

    public static String formatChipsWithDolarSymbol(long chips) {
        return formatChipsWithDolarSymbol(chips, null);
    }

    public static String formatChipsWithDolarSymbol(long chips, Locale locale) {
        return CONST_DOLAR.concat(formatChips(chips, false, true, false, false, locale));
    }

    public static String formatChipsWithBillionAndDolarSymbol(long chips) {
        return CONST_DOLAR.concat(formatChips(chips, true, true, false, false, null));
    }

    public static String formatChipsWithBillionAndDolarSymbol(long chips, Locale locale) {
        return CONST_DOLAR.concat(formatChips(chips, true, true, false, false, locale));
    }

    public static String formatChips(long chips) {
        return formatChips(chips, false, true, false, false, null);
    }

    public static String formatChips(long chips, Locale locale) {
        return formatChips(chips, false, true, false, false, locale);
    }

    public static String formatChipsWithBillion(long chips) {
        return formatChips(chips, true, true, false, false, null);
    }

    public static String formatChipsWithBillion(long chips, Locale locale) {
        return formatChips(chips, true, true, false, false, locale);
    }

    /**
     * Scales by the largest enabled unit the value reaches and keeps two truncated decimals:
     * 1,234,567 with millions gives "1,23 M", 1,050,000 gives "1,05 M", and with trimZeros
     * 1,500,000 gives "1,5 M". Negative values match no branch and come back as plain digits, e.g.
     * -5000 gives "-5000".
     */
    private static String formatChips(long chips,
                                      final boolean withBillion,
                                      final boolean withMillion,
                                      final boolean withThousand,
                                      final boolean trimZeros,
                                      final Locale locale) {
        if (chips == 0)
            return "0";

        boolean isK = false;
        boolean isM = false;
        boolean isB = false;

        final int percent = 100;

        long fraction = 0;
        if (withBillion && chips >= 1000000000) {
            // Two digits of the remainder, truncated rather than rounded: 1,999,999,999 gives 99,
            // so "1,99 B".
            fraction = (chips % 1000000000) / (1000000000 / percent);
            chips /= 1000000000;
            isB = true;
        } else if (withMillion && chips >= 1000000) {
            fraction = (chips % 1000000) / (1000000 / percent);
            chips /= 1000000;
            isM = true;
        } else if (withThousand && chips >= 1000) {
            fraction = (chips % 1000) / (1000 / percent);
            chips /= 1000;
            isK = true;
        }

        String result;
        // A scaled value of 1000 or more drops the fraction and is printed without grouping, e.g.
        // 1,234,000,000 in millions gives "1234 M"; an unscaled value gets dot grouping, e.g.
        // 12345 gives "12.345".
        if (chips >= 1000) {
            result = (isM || isK || isB) ? String.valueOf(chips) : formatChipsWithDot(chips, locale);
        } else {
            if (fraction != 0) {
                final char decimalSeparator;
                if (locale == null) {
                    decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
                } else {
                    decimalSeparator = new DecimalFormatSymbols(locale).getDecimalSeparator();
                }
                // Pads single-digit fractions so 5 reads as "05" and not "5", which would mean 50.
                if (fraction < 10) {
                    result = String.valueOf(chips) + decimalSeparator + "0" + fraction;
                } else {
                    // trimZeros only drops a trailing zero when the fraction has two digits, so 50
                    // becomes "5" while 05 stays "05".
                    String suffix = String.valueOf(fraction % 10 == 0 && trimZeros ? fraction / 10 : fraction);
                    result = String.valueOf(chips) + decimalSeparator + suffix;
                }
            } else {
                result = String.valueOf(chips);
            }
        }

        if (isK) {
            return result + " K";
        } else if (isM) {
            return result + " M";
        } else if (isB) {
            return result + " B";
        }
        return result;
    }

    public static String formatChipsWithDotAndDollarSymbol(final long chips) {
        return CONST_DOLAR.concat(formatChipsWithDot(chips));
    }

    public static String formatChipsWithDot(final long chips) {
        return formatChipsWithDot(chips, null);
    }

    public static String formatChipsWithDot(final long chips, final Locale locale) {
        final DecimalFormatSymbols decimalFormatSymbols = locale != null ? new DecimalFormatSymbols(locale) : TextUtils.decimalFormatSymbols;
        // A long never has a fraction, so only the grouping applies: 1234567 gives "1.234.567"
        // with the shared symbols.
        final DecimalFormat decimalFormat = new DecimalFormat("#,###.###", decimalFormatSymbols);
        return decimalFormat.format(chips);
    }

    public static String formatItemPrice(final double price) {
        // With the shared symbols 1234.5 gives "1.234,50"; the pattern always shows two decimals
        // and at least one integer digit.
        return decimalFormatForPrice.format(price);
    }

    public static String formatItemPrice(final float price) {
        return decimalFormatForPrice.format(price);
    }

    public static String formatItemPrice(final long price) {
        return decimalFormatForPrice.format(price);
    }

    /**
     * Returns the first name in a given name.
     */
    public static String getFirstName(final String longName) {
        if (longName == null) {
            return null;
        }
        StringTokenizer tokenizer = new StringTokenizer(longName.trim(), SHORT_NAME_DELIMITER);
        // With one token or none the original string comes back untrimmed, e.g. " Ann " stays "
        // Ann ".
        if (tokenizer.countTokens() <= 1) {
            return longName;
        } else {
            return tokenizer.nextToken();
        }

    }

    /**
     * Convert a full name to a short name string ("Joe Green" to
     * "Joe G.").
     */
    public static String getShortName(final String fullName) {
        return getShortName(fullName, true);
    }

    /**
     * Get the full user name as an string, with the first and last name
     * truncated in a standard format.
     * This format is "John Smith" -> "John S."
     *
     * @param withoutMiddleNames If it's true ignore middle names while shorten the name field.
     *                           <p/>
     *                           example : "John A B B Smith" -> "John S."
     */
    public static String getShortName(final String fullName, final boolean withoutMiddleNames) {
        if (fullName == null) {
            return null;
        }
        String name = fullName.trim();
        // Splits at the first space only; the rest is treated as the last name, so "John Adam
        // Smith" gives "John S." or, with middle names, "John A. S.".
        int nameDividerIndex = name.indexOf(SHORT_NAME_DELIMITER);
        if (nameDividerIndex == -1) {
            return name;
        } else {
            String first = name.substring(0, nameDividerIndex);
            String last = name.substring(nameDividerIndex + 1, name.length());
            return getShortName(first, last, withoutMiddleNames);
        }
    }

    /**
     * Get the full user name as an string, with the first and last name
     * truncated in a standard format, ignoring middle names.
     * This format is "John Smith" -> "John S."
     */
    public static String getShortName(final String firstName, final String lastName) {
        return getShortName(firstName, lastName, true);
    }

    /**
     * Get the full user name as an string, with the first and last name
     * truncated in a standard format, with first name and all the initials of middle names.
     * This format is "John Adam Linnet Smith" -> "John A. L. S."
     */
    public static String getShortNameWithMiddleNames(final String firstName, final String lastName) {
        return getShortName(firstName, lastName, false);
    }

    /**
     * Get the full user name as an string, with the first and last name
     * truncated in a standard format, with first name and all the initials of middle names.
     * This format is "John Adam Linnet Smith" -> "John A. L. S."
     */
    public static String getShortNameWithMiddleNames(final String name) {
        return getShortName(name, false);
    }

    /**
     * Get the full user name as an string, with the first and last name
     * truncated in a standard format.
     * This format is "John Smith" -> "John S."
     *
     * @param firstName          User's first name.
     * @param lastName           User's last name.
     * @param withoutMiddleNames If it's true ignore middle names while shorten the name field.
     *                           <p/>
     *                           example : "John Adam Bernie Smith" -> "John S."
     */
    public static String getShortName(final String firstName, final String lastName, final boolean withoutMiddleNames) {
        if (lastName == null) {
            return firstName;
        }
        String usFirstName = firstName == null ? null : firstName.trim();
        String usLastName = lastName.trim();
        StringTokenizer tokenizer = new StringTokenizer(usLastName, SHORT_NAME_DELIMITER);
        // A blank last name yields only the trimmed first name.
        if (tokenizer.countTokens() < 1) {
            return usFirstName;
        } else {
            StringBuilder lastNameSB = new StringBuilder();
            String nextName = null;
            // Initials are collected for every token; nextName ends as the last token, which is
            // all that is used when middle names are left out.
            while (tokenizer.hasMoreTokens()) {
                nextName = tokenizer.nextToken();
                lastNameSB.append(nextName.charAt(0)).append('.');
                if (tokenizer.hasMoreElements()) {
                    lastNameSB.append(SHORT_NAME_DELIMITER);
                }
            }
            // A null or blank first name leaves only the initials, e.g. "S.".
            String firstNamePos = TextUtils.isNullOrEmpty(usFirstName) ? EMPTY : usFirstName + SHORT_NAME_DELIMITER;
            return firstNamePos + (withoutMiddleNames ? nextName.charAt(0) + "." : lastNameSB.toString());
        }
    }

    public static String getFullName(String firstName, String lastName) {
        if (firstName == null)
            return lastName;

        // A whitespace-only last name counts as empty, so only the first name is returned.
        return !isNullOrEmpty(lastName) ? firstName + SHORT_NAME_DELIMITER + lastName : firstName;
    }


    /**
     * Generates the MD5 hash of the given string, rendered as a hex digest that is lowercase.
     *
     * @param string
     * @return The 32-charachter hex digest of the given string
     */
    public static String md5Hex(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultBytes = md5.digest(string.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (int idx = 0; idx < resultBytes.length; ++idx) {
                // Setting bit 8 makes toHexString return three digits, so substring(1, 3) gives
                // each byte as two zero-padded hex digits: 0x0a becomes "10a", then "0a".
                int intBitSet = (resultBytes[idx] & 0xff) | 0x100;
                buffer.append(Integer.toHexString(intBitSet).substring(1, 3));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return e.getMessage();
        }
    }

    public static String wrapText(String text, int fixedLength) {
        return wrapText(text, fixedLength, false);
    }

    public static String wrapText(String text, int fixedLength, boolean countSpace) {

        // text must not be null. Short text is returned unchanged.
        if (text.length() <= fixedLength) {
            return text;
        }

        StringBuilder result = new StringBuilder();
        // Each whitespace character splits, so consecutive spaces give empty words that still add
        // a separating space.
        String[] words = text.split("\\s");
        int length = 0;

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            length += word.length();
            result.append(word);

            // A break comes after the word that reaches fixedLength, so a line can exceed it.
            // Spaces count towards the length only when countSpace is set.
            if (length >= fixedLength) {
                if (i != words.length - 1) {
                    result.append("\n");
                }
                length = 0;
            } else {
                result.append(" ");
                if (countSpace) {
                    length++;
                }
            }
        }
        return result.toString();
    }

    public static String wrapTextAndTrimRow(String text, int fixedLength, int maxRow) {

        if (text.length() <= fixedLength) {
            return text;
        }

        StringBuilder result = new StringBuilder();
        String[] words = text.split("\\s");
        int currentLength = 0;
        int row = 1;

        for (int i = 0; i < words.length; i++) {
            String s = words[i];
            currentLength += s.length();

            // A word of at least fixedLength characters is cut to fixedLength - 3 characters plus
            // "..." and ends the output, so fixedLength must be at least 3.
            if (s.length() >= fixedLength) {
                result.append(s.substring(0, fixedLength - 3)).append("...");
                break;
            } else {
                result.append(s).append(" ");
            }

            if (row == maxRow && currentLength >= fixedLength) {
                if (i != words.length - 1) {
                    result.append("...");
                }
                break;
            } else if (currentLength >= fixedLength) {
                result.append("\n");
                row++;
                currentLength = 0;
            }
        }
        return result.toString();
    }

    public static String extractPrice(String priceWithCurrency) {
        if (priceWithCurrency == null) {
            return null;
        }
        priceWithCurrency = priceWithCurrency.trim();
        // "9,99 USD" gives "9,99"; an empty or blank input gives "", not null.
        String[] split = priceWithCurrency.split("\\s");
        return split.length > 0 ? split[0] : null;
    }

    public static boolean isNullOrEmpty(String param) {
        // Whitespace-only strings count as empty.
        return param == null || EMPTY.equals(param.replaceAll("\\s", EMPTY));
    }

    public static StringBuilder reuseStringBuilder(StringBuilder sb) {
        // Clears the content but keeps the builder's allocated capacity for reuse.
        sb.delete(0, sb.length());
        return sb;
    }

    /**
     * Method checks that given string is a valid email address
     */
    public static boolean isValidEmailAddress(String email) {
        if (email == null) {
            return false;
        }
        Matcher m = validEmailPattern.matcher(email);
        return m.matches();
    }

    /**
     * Join a list of strings with a separator
     */
    public static String join(final List<String> list, final String separator) {
        // Checks
        if (list == null || separator == null) {
            return null;
        }
        if (list.isEmpty()) {
            return EMPTY;
        }
        final int listSize = list.size();
        if (listSize == 1) {
            return list.get(0);
        }
        // The first element must not be null, as the builder is constructed from it; later null
        // elements are appended as "null".
        StringBuilder listAsCommaSeparatedSB = new StringBuilder(list.get(0));
        for (int i = 1; i < listSize; ++i) {
            listAsCommaSeparatedSB.append(separator).append(list.get(i));
        }

        return listAsCommaSeparatedSB.toString();
    }

    public static String joinArray(final String[] stringArray, final String separator) {
        // Checks
        if (stringArray == null || separator == null) {
            return null;
        }
        if (stringArray.length == 0) {
            return EMPTY;
        }
        final int length = stringArray.length;
        if (length == 1) {
            return stringArray[0];
        }
        StringBuilder listAsCommaSeparatedSB = new StringBuilder(stringArray[0]);
        for (int i = 1; i < length; ++i) {
            listAsCommaSeparatedSB.append(separator).append(stringArray[i]);
        }

        return listAsCommaSeparatedSB.toString();
    }

    public static final String replaceGooglePlusImageSize(String url, int newSize) {
        if (url == null) {
            return EMPTY;
        } else {
            // Replaces every "sz=<digits>" in the URL, not only the first. A null URL gives "".
            return url.replaceAll("sz=[0-9]+", "sz=" + newSize);
        }
    }

    /**
     * Format the given number of seconds as a time string.
     * The format selected depends on the value of the argument.
     * If the value is less than one hour, the format "MM:SS" is used.
     * If the value is one hour or more, the format "HH:MM:SS" is used.
     *
     * @param totalSeconds the number of seconds
     * @return a formatted time string.
     */
    public static String formatSeconds(int totalSeconds) {
        // Checks
        if (totalSeconds < 0) {
            // Negative input is clamped so the output never shows a minus sign.
            totalSeconds = 0;
        }
        // Setup
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24: 90000 seconds gives "25:00:00", 3725 gives "01:02:05" and
        // 125 gives "02:05".
        long hours = (totalSeconds / 3600);
        // Format
        String timeString;
        if (hours == 0)
            timeString = String.format("%02d:%02d", minutes, seconds);
        else
            timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return timeString;
    }

    /**
     * Format the given number of seconds as a time string.
     * The format selected depends on the value of the argument.
     * If the value is less than one hour, the format "MM:SS" is used.
     * If the value is one hour or more, the format "HH:MM:SS" is used.
     * If the value is one day or more, the format is {dayCount} {day text}
     *
     * @param totalSeconds the number of seconds
     * @return a formatted time string.
     */
    public static String formatSecondsWithDayText(int totalSeconds, String dayText) {
        // Checks
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        // Setup
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);

        // Format
        String timeString;
        if (hours == 0) {
            timeString = String.format("%02d:%02d", minutes, seconds);
        } else if (hours >= 24) {
            // A whole number of days plus one: 90000 seconds is 25 hours and gives "2 " followed
            // by dayText.
            int days = (int) (hours / 24) + 1;
            timeString = String.valueOf(days) + " " + dayText;
        } else {
            timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return timeString;
    }

    /**
     * Format the given number of seconds as words, e.g. "1 day, 2 hours and 3 minutes".
     * Years are always shown; days, hours, minutes and seconds only when their flag is set.
     * Zero-valued units are left out.
     *
     * @param totalSeconds the number of seconds
     * @return a formatted time string.
     */
    public static String prettifySeconds(long totalSeconds, boolean dateVisible, boolean hourVisible, boolean minutesVisible, boolean secondsVisible) {
        // Checks
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        // Setup
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600) % 24;
        long days = (totalSeconds / 3600 / 24) % 365;
        // Years are 365 days and are always shown when non-zero; the other units depend on their
        // flags.
        long years = (totalSeconds / 3600 / 24 / 365);

        List<String> prettyNames = new ArrayList<String>();
        // Add non zeros to prettyNames
        if (years > 0)
            prettyNames.add(getTimeAsPrettyString(years, "year"));
        if (days > 0 && dateVisible)
            prettyNames.add(getTimeAsPrettyString(days, "day"));
        if (hours > 0 && hourVisible)
            prettyNames.add(getTimeAsPrettyString(hours, "hour"));
        if (minutes > 0 && minutesVisible)
            prettyNames.add(getTimeAsPrettyString(minutes, "minute"));
        if (seconds > 0 && secondsVisible)
            prettyNames.add(getTimeAsPrettyString(seconds, "second"));

        String timeString;
        // The last part is joined with " and ": 90061 seconds with all flags gives "1 day, 1 hour,
        // 1 minute and 1 second". When nothing is shown the result is "".
        if (prettyNames.size() > 1) {
            int lastIndex = prettyNames.size() - 1;
            String lastItem = prettyNames.remove(lastIndex);
            timeString = join(prettyNames, ", ") + " and " + lastItem;
        } else {
            timeString = join(prettyNames, ", ");
        }
        return timeString;
    }

    private static String getTimeAsPrettyString(long time, String timeType) {
        StringBuilder result = new StringBuilder();
        result.append(time);
        result.append(" ");
        result.append(timeType);
        // Only values above one take the plural "s", so "1 hour" but "2 hours".
        if (time > 1)
            result.append("s");
        return result.toString();
    }

    public static class Chips {
        private long chips;
        private boolean withDollarSign;
        private boolean withBillion;
        private boolean withMillion;
        private boolean withThousand;
        private boolean trimZeros;
        private Locale locale;

        /**
         * Only TextUtils creates instances; callers reach the shared one through
         * TextUtils.chips().
         */
        private Chips() { /* Singleton! */ }

        public Chips chips(long chips) {
            this.chips = chips;
            return this;
        }

        public Chips withDollarSign() {
            this.withDollarSign = true;
            return this;
        }

        public Chips withBillion() {
            this.withBillion = true;
            return this;
        }

        public Chips withMillion() {
            this.withMillion = true;
            return this;
        }

        public Chips withThousand() {
            this.withThousand = true;
            return this;
        }

        public Chips locale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Chips trimZeros() {
            this.trimZeros = true;
            return this;
        }

        public String value() {
            final String chipsFormatted = formatChips(chips, withBillion, withMillion, withThousand, trimZeros, locale);
            return withDollarSign ? CONST_DOLAR.concat(chipsFormatted) : chipsFormatted;
        }

        /**
         * Clears every option so flags set by a previous chain never carry into the next one.
         */
        Chips reset() {
            this.chips = 0;
            this.withDollarSign = false;
            this.withBillion = false;
            this.withMillion = false;
            this.withThousand = false;
            this.locale = null;
            this.trimZeros = false;
            return this;
        }
    }

}

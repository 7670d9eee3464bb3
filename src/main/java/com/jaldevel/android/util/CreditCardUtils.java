package com.jaldevel.android.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Card brand detection and the checks of the card payment form: number (length per brand and
 * the Luhn check digit), security code and expiry.
 */
public class CreditCardUtils {

    /**
     * Card brands. The lower-case name is what the payment API receives as the flag.
     */
    public enum FLAGS {
        Visa, MasterCard, AmericanExpress, Dinners, Hipercard, Elo, Unknown
    }

    /**
     * Elo number prefixes. They are checked before Visa and MasterCard, because some start with 4
     * or 5.
     */
    private static final String[] ELO_PREFIXES = {
            "401178", "401179", "431274", "438935", "451416", "457393", "457631", "457632",
            "504175", "5067", "509", "627780", "636297", "636368", "6500", "6504", "6505",
            "6507", "6509", "6516", "6550"
    };

    private static final String[] HIPERCARD_PREFIXES = {"606282", "3841"};

    /**
     * Brand from the leading digits of the number (spaces are ignored).
     */
    public static FLAGS getCardFlag(String number) {
        String digits = onlyDigits(number);
        if (digits.isEmpty()) {
            return FLAGS.Unknown;
        }
        if (startsWithAny(digits, ELO_PREFIXES)) {
            return FLAGS.Elo;
        }
        if (startsWithAny(digits, HIPERCARD_PREFIXES)) {
            return FLAGS.Hipercard;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return FLAGS.AmericanExpress;
        }
        if (digits.startsWith("36") || digits.startsWith("38") || inPrefixRange(digits, 3, 300, 305)) {
            return FLAGS.Dinners;
        }
        if (digits.startsWith("4")) {
            return FLAGS.Visa;
        }
        if (inPrefixRange(digits, 2, 51, 55) || inPrefixRange(digits, 4, 2221, 2720)) {
            return FLAGS.MasterCard;
        }
        return FLAGS.Unknown;
    }

    /**
     * True when the number has a length the brand uses and passes the Luhn check. A number of an
     * unknown brand is not valid.
     */
    public static boolean isCreditCardValid(String number, FLAGS flag) {
        String digits = onlyDigits(number);
        if (digits.length() != number.replace(" ", "").length()) {
            return false;
        }
        int length = digits.length();
        boolean lengthOk;
        switch (flag) {
            case Visa:
                lengthOk = length == 13 || length == 16 || length == 19;
                break;
            case MasterCard:
            case Elo:
                lengthOk = length == 16;
                break;
            case AmericanExpress:
                lengthOk = length == 15;
                break;
            case Dinners:
                lengthOk = length == 14 || length == 16;
                break;
            case Hipercard:
                lengthOk = length == 13 || length == 16 || length == 19;
                break;
            default:
                lengthOk = false;
                break;
        }
        return lengthOk && passesLuhn(digits);
    }

    /**
     * Four digits for American Express, three for every other brand.
     */
    public static boolean isSecurityCodeValid(String code, FLAGS flag) {
        if (code == null) {
            return false;
        }
        int expectedLength = flag == FLAGS.AmericanExpress ? 4 : 3;
        return code.length() == expectedLength && onlyDigits(code).length() == expectedLength;
    }

    /**
     * True when the expiry date is today or later (the day is compared, not the time).
     */
    public static boolean isExpirationDataValid(Date expiration) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !expiration.before(today.getTime());
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    private static String onlyDigits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static boolean startsWithAny(String digits, String[] prefixes) {
        for (String prefix : prefixes) {
            if (digits.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the first prefixLength digits, read as a number, lie in [from, to].
     */
    private static boolean inPrefixRange(String digits, int prefixLength, int from, int to) {
        if (digits.length() < prefixLength) {
            return false;
        }
        int prefix = Integer.parseInt(digits.substring(0, prefixLength));
        return prefix >= from && prefix <= to;
    }
}

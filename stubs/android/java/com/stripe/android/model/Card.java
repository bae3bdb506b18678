/*
 * Stand-in for Stripe's Android SDK card (see com.stripe.android.Stripe): the card as typed, with
 * the SDK's local checks of number (brand length, Luhn), expiry date and CVC.
 */
package com.stripe.android.model;

import java.util.Calendar;

/**
 * validateCard stops at the first failed check: numbers with American Express prefixes need 15
 * digits, Diners Club 14, all others 16, and the Luhn sum must divide by ten (4242424242424242
 * sums to 80); a card that expires this month still passes; the CVC must be 4 digits for American
 * Express, else 3.
 */
public class Card {

    public static final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};
    public static final String[] PREFIXES_DISCOVER = {"60", "62", "64", "65"};
    public static final String[] PREFIXES_JCB = {"35"};
    public static final String[] PREFIXES_DINERS_CLUB = {"300", "301", "302", "303", "304", "305", "309", "36", "38", "39"};
    public static final String[] PREFIXES_VISA = {"4"};
    public static final String[] PREFIXES_MASTERCARD = {"22", "23", "24", "25", "26", "27", "50", "51", "52", "53", "54", "55"};

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    /** The number may hold spaces or dashes; a two-digit year is taken as 20yy. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[^0-9]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear < 100 ? expYear + 2000 : expYear;
        this.cvc = cvc == null ? "" : cvc.trim();
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        int length = number.length();
        if (startsWith(PREFIXES_AMERICAN_EXPRESS)) {
            if (length != 15) return false;
        } else if (startsWith(PREFIXES_DINERS_CLUB)) {
            if (length != 14) return false;
        } else if (length != 16) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int digit = number.charAt(length - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return expYear > year || (expYear == year && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public boolean validateCVC() {
        int length = startsWith(PREFIXES_AMERICAN_EXPRESS) ? 4 : 3;
        return cvc.length() == length && cvc.matches("[0-9]+");
    }

    public String getLast4() {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    private boolean startsWith(String[] prefixes) {
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) return true;
        }
        return false;
    }
}

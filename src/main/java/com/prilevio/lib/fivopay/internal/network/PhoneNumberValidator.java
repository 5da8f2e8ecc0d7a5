package com.prilevio.lib.fivopay.internal.network;

/**
 * Checks a consumer phone number: an optional '+' and 8 to 15 digits.
 */
public final class PhoneNumberValidator {

    private PhoneNumberValidator() {
    }

    public static boolean isValidPhone(String phone) {
        // Whole-string match with no spaces: "+12345678" passes, "1234567" fails.
        return phone != null && phone.matches("\\+?[0-9]{8,15}");
    }
}

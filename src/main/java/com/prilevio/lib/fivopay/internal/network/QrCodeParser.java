package com.prilevio.lib.fivopay.internal.network;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a consumer QR code. Its text is the consumer's transaction id, alone or followed by an
 * amount and a currency: "ID" or "ID;AMOUNT;CURRENCY", e.g. "C-1042" or "C-1042;12.50;EUR"
 * (the id: 1 to 64 letters, digits or dashes; the amount with a dot; an ISO currency code).
 */
public final class QrCodeParser {

    /**
     * Amount and currency come together or not at all, so group 3 is non-null whenever group 2 is.
     */
    private static final Pattern FORMAT =
            Pattern.compile("([A-Za-z0-9-]{1,64})(?:;([0-9]+(?:\\.[0-9]+)?);([A-Za-z]{3}))?");

    private QrCodeParser() {
    }

    /** The data of the code, or null when it is not a consumer QR code. */
    public static QrCodeData parse(String code) {
        if (code == null) {
            return null;
        }
        // Surrounding whitespace is ignored. matches() needs the whole rest to fit, so
        // "C-1;12,50;EUR" is rejected.
        Matcher m = FORMAT.matcher(code.trim());
        if (!m.matches()) {
            return null;
        }
        QrCodeData data = new QrCodeData(m.group(1));
        if (m.group(2) != null) {
            data.amount = m.group(2);
            // "c-1042;12.50;eur" yields amount "12.50" and currency "EUR". The amount stays
            // unparsed text.
            data.currency = m.group(3).toUpperCase(Locale.US);
        }
        return data;
    }

    public static final class QrCodeData {
        private final String transactionId;
        public String amount;
        public String currency;

        QrCodeData(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public boolean hasCurrencyAmount() {
            return amount != null && currency != null;
        }
    }
}

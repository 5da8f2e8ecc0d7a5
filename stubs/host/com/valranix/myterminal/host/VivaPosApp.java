/*
 * In this stub, approval depends only on the action and a positive amount. The card fields are
 * fixed or hashed from the client transaction id and the amount, with no card read, unlike the
 * Viva Wallet app, which reports the payment it took.
 */
package com.valranix.myterminal.host;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Viva Wallet POS app: answers a vivapayclient://pay/v1 request by the callback
 * link it names. A sale or a refund of a positive amount is approved; any other request is declined.
 */
public final class VivaPosApp {

    private VivaPosApp() {
    }

    public static Uri answer(Uri request) {
        String ref = String.valueOf(request.getQueryParameter("clientTransactionId"));
        String action = request.getQueryParameter("action");
        long amount = parse(request.getQueryParameter("amount"));
        boolean approved = amount > 0 && ("sale".equals(action) || "refund".equals(action));
        String digits = String.format(Locale.ROOT, "%012d", Math.abs((long) (ref + amount).hashCode()));
        Uri.Builder reply = Uri.parse(request.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("status", approved ? "success" : "fail")
                .appendQueryParameter("message", approved ? "Transaction approved" : "Transaction declined")
                .appendQueryParameter("action", action)
                .appendQueryParameter("clientTransactionId", ref)
                .appendQueryParameter("amount", String.valueOf(amount))
                .appendQueryParameter("tipAmount", String.valueOf(parse(request.getQueryParameter("tipAmount"))));
        if (approved) {
            reply.appendQueryParameter("verificationMethod", "CHIP-PIN")
                    .appendQueryParameter("rrn", digits)
                    .appendQueryParameter("cardType", "VISA")
                    .appendQueryParameter("accountNumber", "************" + digits.substring(8))
                    .appendQueryParameter("referenceNumber", digits.substring(6))
                    .appendQueryParameter("authorisationCode", digits.substring(6))
                    .appendQueryParameter("tid", "VIVA" + digits.substring(8))
                    .appendQueryParameter("orderCode", "9" + digits)
                    .appendQueryParameter("shortOrderCode", digits.substring(2))
                    .appendQueryParameter("installments", "0")
                    .appendQueryParameter("transactionDate",
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()))
                    .appendQueryParameter("transactionId", UUID.nameUUIDFromBytes(digits.getBytes()).toString());
        }
        for (String isv : new String[] {"ISV_amount", "ISV_clientId", "ISV_clientSecret", "ISV_sourceCode"}) {
            if (request.getQueryParameter(isv) != null) reply.appendQueryParameter(isv, request.getQueryParameter(isv));
        }
        return reply.build();
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

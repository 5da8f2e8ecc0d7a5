/*
 * Every reply in this stub is built from the request and from state held in memory for one run. No
 * card is read and no bank is reached, unlike the Nepting app, whose approval and card fields come
 * from the payment itself.
 */
package com.valranix.myterminal.host;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Nepting bank app (com.nepting.android.REQUEST): answers each PosRequest from
 * its own content. Login needs a merchant code and Logout a login; a Debit or Credit is approved
 * (GLOBAL_STATUS 0) for an amount from 1 to 100000 cents, refused (GLOBAL_STATUS 2) otherwise; Report
 * totals the approved transactions since the last report; ReprintLastTrs gives the last tickets.
 * Anything else is an error (GLOBAL_STATUS 4). One instance per host: its state lasts one run.
 */
public final class NeptingApp {

    public static final String ACTION = "com.nepting.android.REQUEST";

    private String merchant = "";
    private final List<Long> amounts = new ArrayList<>();
    private Intent last;

    public synchronized ActivityResult answer(Intent request) {
        String type = String.valueOf(request.getStringExtra("MESSAGE_TYPE"));
        Intent reply = new Intent().putExtra("MESSAGE_NAME", "PosResponse").putExtra("MESSAGE_TYPE", type);
        switch (type) {
            case "Login":
                String code = request.getStringExtra("MERCHANT_CODE");
                if (code == null || code.isEmpty()) return status(reply, "4");
                merchant = code;
                reply.putExtra("MERCHANT_CODE", code);
                return ok(reply);
            case "Logout":
                if (merchant.isEmpty()) return status(reply, "4");
                merchant = "";
                return ok(reply);
            case "Report": {
                long total = 0;
                for (long a : amounts) total += a;
                reply.putExtra("MERCHANT_TICKET", "RAPPORT " + request.getStringExtra("SUB_MESSAGE_TYPE") + "<br>"
                        + amounts.size() + " transaction(s)<br>TOTAL " + euros(total) + " EUR");
                amounts.clear();
                return ok(reply);
            }
            case "ReprintLastTrs":
                if (last == null) return status(reply, "4");
                return ok(reply.putExtras(last));
            case "Debit":
            case "Credit":
            case "Refund":
            case "Reversal": {
                long amount = parse(request.getStringExtra("AMOUNT"));
                String ref = String.valueOf(request.getStringExtra("MERCHANT_TRS_ID"));
                reply.putExtra("AMOUNT", String.valueOf(amount)).putExtra("MERCHANT_TRS_ID", ref)
                        .putExtra("MERCHANT_PRIVATE_DATA", request.getStringExtra("MERCHANT_PRIVATE_DATA"))
                        .putExtra("TRS_ADVICE_IDENTIFIER", request.getStringExtra("TRS_ADVICE_IDENTIFIER"));
                // Approval here depends on the amount alone (1 to 100000 cents). The card fields
                // that follow are derived from a hash of the reference and the amount, and the
                // expiry is fixed.
                if (amount < 1 || amount > 100000) return status(reply, "2");
                String digits = String.format(Locale.ROOT, "%010d", Math.abs((long) (ref + amount).hashCode()));
                String ticket = "CB " + type.toUpperCase(Locale.ROOT) + "<br>" + merchant + "<br>497010.....XX" + digits.substring(6)
                        + "<br>MONTANT " + euros(amount) + " " + request.getStringExtra("CURRENCY_ALPHA") + "<br>REF " + ref;
                reply.putExtra("APPLICATION_NAME", "CB").putExtra("SCHEME", "CB")
                        .putExtra("REF_MERCHANT_TRS_ID", digits)
                        .putExtra("MASKED_ACCOUNT_IDENTIFIER", "497010XXXXXX" + digits.substring(6))
                        .putExtra("CARD_TOKEN", "TK" + digits).putExtra("EXPIRATION_DATE", "1230")
                        .putExtra("MERCHANT_TICKET", ticket).putExtra("HOLDER_TICKET", ticket);
                amounts.add(type.equals("Debit") ? amount : -amount);
                last = new Intent().putExtra("MERCHANT_TICKET", ticket).putExtra("HOLDER_TICKET", ticket);
                return ok(reply);
            }
            default:
                return status(reply, "4");
        }
    }

    private static ActivityResult ok(Intent reply) {
        return new ActivityResult(Activity.RESULT_OK, reply.putExtra("GLOBAL_STATUS", "0"));
    }

    private static ActivityResult status(Intent reply, String status) {
        return new ActivityResult(Activity.RESULT_CANCELED, reply.putExtra("GLOBAL_STATUS", status));
    }

    static String euros(long cents) {
        return String.format(Locale.FRANCE, "%d,%02d", cents / 100, Math.abs(cents % 100));
    }

    static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

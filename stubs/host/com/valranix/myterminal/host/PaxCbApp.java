/*
 * In this stub, approval depends only on the transaction type and the amount. The card number,
 * token and transaction ids come from a hash of PrivateData and the amount, with no card read,
 * unlike the PAX CB app.
 */
package com.valranix.myterminal.host;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import java.util.Locale;

/**
 * Stand-in for the PAX CB bank app (fr.paxtechnology.cbapp.intent.action.REQUEST): a TRANSACTION
 * of type DEBIT or CREDIT for 1 to 100000 cents is approved (ResponseResult 00), any other is
 * refused (05), both with RESULT_OK and receipts made from the request; another request type is
 * not known (RESULT_CANCELED, ResponseResult 12).
 */
public final class PaxCbApp {

    public static final String ACTION = "fr.paxtechnology.cbapp.intent.action.REQUEST";
    private static final String P = "fr.paxtechnology.cbapp.";

    private PaxCbApp() {
    }

    public static ActivityResult answer(Intent request) {
        String requestType = String.valueOf(request.getStringExtra(P + "RequestType"));
        Intent reply = new Intent().putExtra(P + "RequestType", requestType);
        if (!requestType.equals("TRANSACTION")) {
            return new ActivityResult(Activity.RESULT_CANCELED, reply.putExtra(P + "ResponseResult", "12"));
        }
        String type = String.valueOf(request.getStringExtra(P + "TransactionType"));
        long amount = NeptingApp.parse(request.getStringExtra(P + "TransactionAmount"));
        String ref = request.getStringExtra(P + "PrivateData");
        boolean approved = (type.equals("DEBIT") || type.equals("CREDIT")) && amount >= 1 && amount <= 100000;
        String digits = String.format(Locale.ROOT, "%010d", Math.abs((long) (ref + amount).hashCode()));
        String receipt = "CARTE BANCAIRE<br>" + type + "<br>497010******" + digits.substring(6) + "<br>MONTANT "
                + NeptingApp.euros(amount) + " EUR<br>" + (approved ? "ACCEPTE" : "REFUSE");
        reply.putExtra(P + "ResponseResult", approved ? "00" : "05")
                .putExtra(P + "TransactionType", type)
                .putExtra(P + "TransactionAmount", String.valueOf(amount))
                .putExtra(P + "PrivateData", ref)
                .putExtra(P + "MerchantReceipt", receipt)
                .putExtra(P + "CardholderReceipt", receipt)
                .putExtra(P + "TransactionTechno", "CONTACTLESS")
                .putExtra(P + "CardBin", "497010")
                .putExtra(P + "CardPan", "497010******" + digits.substring(6))
                .putExtra(P + "TransactionScheme", "CB")
                .putExtra(P + "CardExpiryDate", "1230");
        if (approved) {
            reply.putExtra(P + "TransactionUniqueId", digits)
                    .putExtra(P + "TransactionNumber", digits.substring(4))
                    .putExtra(P + "CardToken", "TK" + digits);
        }
        return new ActivityResult(Activity.RESULT_OK, reply);
    }
}

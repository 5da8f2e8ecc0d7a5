/*
 * Starts a card payment on a terminal through the alnolix transaction SDK and hands the outcome to
 * a PaymentListener as a JSONObject. payment builds the input data, registers a done listener,
 * then starts the transaction. The result arrives later on that listener, and StringToJSON
 * flattens its toString text into key/value pairs. A refused or failed start is reported to the
 * same PaymentListener as an object holding only "message". The PaymentListener must be set, by
 * constructor or by setter, before payment runs.
 */
package fr.valranix.ingenico;

import android.content.Context;
import android.util.Log;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.transaction.ITransaction;
import com.alnolix.sdk.transaction.ITransactionDoneListener;
import com.alnolix.sdk.transaction.Transaction;
import com.alnolix.sdk.transaction.data.TransactionInputData;
import com.alnolix.sdk.transaction.data.TransactionResult;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentIngenico {
    private final Context _context;
    /**
     * Not final, so it can be supplied later through setPaymentListener; the one-argument
     * constructor leaves it null.
     */
    private PaymentListener paymentListener;

    public PaymentIngenico(Context context) {
        this._context = context;
    }

    public PaymentIngenico(Context context, PaymentListener paymentListener) {
        this._context = context;
        this.paymentListener = paymentListener;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * amount is in minor units: 1250 becomes 12.50 through movePointLeft(2). transactionType must
     * be a decimal integer string, because Integer.valueOf throws NumberFormatException, which
     * this method does not catch.
     */
    public void payment(final int amount, String transactionType, String transactionId) {
        final ITransaction transaction = Transaction.getInstance(_context);

        final ITransactionDoneListener transactionDoneListener = new ITransactionDoneListener() {
            @Override
            public void onTransactionDone(TransactionResult transactionResult) {
                // The listener removes itself before handling the result, so one registration
                // delivers one result.
                transaction.unregisterTransactionDoneListener(this);
                Log.d("INGENICO", "onTransactionDone: " + transactionResult.getStatus() + "\n" + transactionResult);

                paymentListener.onTransactionCompleted(StringToJSON(String.valueOf(transactionResult)));
            }
        };

        TransactionInputData inputData = TransactionInputData.builder()
                                                             .setAmount(new BigDecimal(amount).movePointLeft(2))
                                                             .setTransactionType(Integer.valueOf(transactionType))
                                                             .setTransactionId(transactionId)
                                                             .setCurrency((long) 978)
                                                             .build();
        Log.d("INGENICO", "TransactionInputData inputData = " + inputData);

        // Registered before start so the listener is in place before the transaction can finish.
        transaction.registerTransactionDoneListener(transactionDoneListener);

        try {
            if (!transaction.start(inputData).isRequestAccepted()) {
                // A refused request will not reach the done listener, so it is removed here; the
                // thrown exception then falls into the catch below.
                transaction.unregisterTransactionDoneListener(transactionDoneListener);
                Log.e("INGENICO", "Request refused");
                throw new IngenicoException("Opération refusée");
            }
        } catch (IngenicoException e) {
            // Handles both the refusal thrown above and any IngenicoException raised by start
            // itself; either way the listener gets {"message": ...}.
            Log.e("INGENICO", "Request error");
            e.printStackTrace();
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("message", e.getMessage());
                paymentListener.onTransactionCompleted(resultJson);
            } catch (JSONException ex) {
            }
        }
    }

    // Turns the key=value pairs of TransactionResult.toString() into a flat JSON object
    private JSONObject StringToJSON(String string) {
        JSONObject json = new JSONObject();
        try {
            // Strips the wrappers so the nested UsedApplication fields join the top-level list,
            // e.g. "TransactionResult{status=OK, amount=12.50}" becomes "status=OK, amount=12.50",
            // which the split below turns into "status=OK" and "amount=12.50".
            string = string.replace("TransactionResult{", "");
            string = string.replace("usedApplication=UsedApplication{", "");
            string = string.replace("}", "");

            String[] objectData = string.split(",\\s*");

            for (String data : objectData) {
                String[] keyValue = data.split("=");

                // Only pieces with exactly one '=' are kept, so a value containing '=' or a
                // fragment without '=' is dropped; a repeated key overwrites the earlier value.
                if (keyValue.length == 2)
                    json.put(keyValue[0], keyValue[1]);
            }

        } catch (JSONException e) {
        }
        // If put throws, the pairs added before the failure are still returned.
        return json;
    }

    public interface PaymentListener {
        void onTransactionCompleted(JSONObject promise);
    }
}

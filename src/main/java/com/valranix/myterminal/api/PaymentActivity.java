/*
 * Activity that another app launches with extras (action, amount, reference, tickets, print) to
 * run one card transaction through the configured or detected payment app, then return the outcome
 * with setResult and finish. onCreate validates the extras, and startPayment picks a service and
 * hands off to one of four launchers. Results come back through onActivityResult (request codes
 * 6001 and 6002), through the PaymentIngenico listener onTransactionCompleted, or through the
 * static result methods called by PaymentResponseActivity. All paths end in setResultPayment,
 * setResultOK or setResultKO. These methods are static and act on the static mActivity and request
 * fields, so they always describe the most recently created request.
 */
package com.valranix.myterminal.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alnolix.sdk.transaction.constants.TransactionTypes;
import com.valranix.myterminal.api.printer.PrinterInterface;

import fr.valranix.cissandroid.database.Transaction;
import fr.valranix.cissandroid.database.TransactionManager;
import fr.valranix.cissandroid.tools.CissUtils;
import fr.valranix.ingenico.PaymentIngenico;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements PaymentIngenico.PaymentListener
{
    /**
     * Set in onCreate. It is static so PaymentResponseActivity and the PaymentIngenico callback
     * can finish this activity through the static result methods.
     */
    private static Activity mActivity;
    private static TransactionManager _manager;
    private static WsUtils _wsUtils;

    /**
     * Copied from the intent extras in onCreate. startPayment later overwrites _action with the
     * verb the chosen payment app expects.
     */
    private static String _action, _amount, _reference;
    private static boolean _useTickets, _printTickets;

    /**
     * 0 for debit, 1 for credit, 2 for cancel, set in startPayment. It is passed as the first
     * Transaction constructor argument and selects the transaction type for PaymentIngenico.
     */
    private static int _type;

    /**
     * These are instance fields, but each is final and initialised with a literal, so each is a
     * constant expression. That is what lets them serve as case labels in startPayment.
     */
    public final String ACTION_DEBIT = "DEBIT";
    public final String ACTION_CREDIT = "CREDIT";
    public final String ACTION_CANCEL = "CANCEL";
    public final String ACTION_DUPLICATE = "DUPLICATE";
    public final String ACTION_DEFERRED = "DEFERRED";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = this;

        Bundle bundle = getIntent().getExtras();

        Log.d("PAYMENT_ACTIVITY", "ON RECEIVE: " + getIntent().getPackage());

        // Without extras there is nothing to process, and the caller receives RESULT_CANCELED with
        // an error message.
        if(bundle != null)
        {
            _manager = new TransactionManager(mActivity.getApplicationContext());
            _wsUtils = new WsUtils(getApplicationContext(), _manager, null);

            // A missing action means DEBIT, and a missing reference falls back to the current time
            // in milliseconds. The amount has no default.
            _action = bundle.getString("action", ACTION_DEBIT);
            _amount = bundle.getString("amount", null);
            _reference = bundle.getString("reference", String.valueOf(System.currentTimeMillis()));
            _useTickets = bundle.getBoolean("tickets", true);
            _printTickets = bundle.getBoolean("print", true);

            Log.d("PAYMENT_ACTIVITY", "action: " + _action + " - amount: " + _amount + " - reference: " + _reference);

            // Checks run in order: no merchant id from WsUtils means not logged in, then the
            // amount is required, and only then is a payment started.
            if(_wsUtils.getApiMerchantId() == null) setResultKO("Vous n'êtes pas connecté");
            else if (_amount == null) setResultKO("Le montant est obligatoire");
            else startPayment();
        }
        else setResultKO("Aucun paramètre reçu");
    }

    private void startPayment()
    {
        String service = ApiHelper.getPaymentService(mActivity.getApplicationContext());

        Log.d("PAYMENT_ACTIVITY", "Service: " + service);

        // An empty value means no service has been stored. One is chosen from the installed
        // packages first, then from the manufacturer, and saved through
        // CissUtils.setPaymentService so later requests read it back instead of detecting again.
        if (service.equals("")){
            if (CissUtils.isPackageInstalled("com.nepting.android.pfn.payment", mActivity.getApplicationContext())
                    || CissUtils.isPackageInstalled("com.nepting.android.ingenico.payment", mActivity.getApplicationContext())
                    || CissUtils.isPackageInstalled("com.nepting.android.mobile.payment", mActivity.getApplicationContext())){
                service = "nepting";
            }
            else {
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);

                Log.d("PAYMENT_ACTIVITY", "manufacturer " + manufacturer);

                // Manufacturers not listed fall back to "vivawallet".
                switch (manufacturer)
                {
                    case "pax":
                    case "lephone":
                        service = "pax";
                        break;
                    case "ingenico":
                        service = "ingenico";
                        break;
                    default:
                        service = "vivawallet";
                        break;
                }
            }

            CissUtils.setPaymentService(mActivity.getApplicationContext(), service);
        }

        // Any action other than CANCEL or CREDIT, including an unrecognised string, is treated as
        // a debit.
        switch (_action)
        {
            case ACTION_CANCEL:
                _type = 2;
                break;
            case ACTION_CREDIT:
                _type = 1;
                break;
            case ACTION_DEBIT:
            default:
                _type = 0;
                break;
        }

        // The "nepting" and "vivawallet" branches rewrite _action into the verb each app expects.
        // The "pax" branch sends the original DEBIT/CREDIT/CANCEL string, and "ingenico" uses
        // _type instead. Any other stored value ends the activity with an error result.
        switch (service){
            case "nepting":
                switch (_action){
                    case ACTION_CANCEL:
                        _action = "Reversal";
                        break;
                    case ACTION_CREDIT:
                        _action = "Refund";
                        break;
                    case ACTION_DEBIT:
                    default:
                        _action = "Debit";
                        break;
                }
                startNeptingPayment();
                break;
            case "ingenico":
                startIngenicoPayment();
                break;
            case "vivawallet":
                switch (_action){
                    case ACTION_CANCEL:
                        _action = "cancel";
                        break;
                    case ACTION_CREDIT:
                        _action = "refund";
                        break;
                    case ACTION_DEBIT:
                    default:
                        _action = "sale";
                        break;
                }
                startVivaWalletPayment();
                break;
            case "pax":
                startPaxPayment();
                break;
            default:
                setResultKO("Aucune application bancaire utilisable");
                break;
        }
    }

    private void startNeptingPayment()
    {
        Log.d("PAYMENT_ACTIVITY", "start Nepting Payment");

        // The amount is forwarded exactly as received, as a string. The reply returns to
        // onActivityResult under request code 6001.
        Intent intent = new Intent("com.nepting.android.REQUEST");

        intent.putExtra("MESSAGE_NAME", "PosRequest");
        intent.putExtra("MESSAGE_TYPE", _action);
        intent.putExtra("AMOUNT", _amount);
        intent.putExtra("CURRENCY_CODE", "978");
        intent.putExtra("CURRENCY_FRACTION", "2");
        intent.putExtra("CURRENCY_ALPHA", "EUR");

        // Builds a four-character value: "3" when tickets are used, otherwise "0", followed by
        // "000", for example "3000".
        String cap = _useTickets ? "3" : "0";

        cap += "000";

        intent.putExtra("POS_CAPABILITIES", cap);

        if(_reference != null) intent.putExtra("MERCHANT_TRS_ID", _reference);

        mActivity.startActivityForResult(intent, 6001);
    }

    private String getMessageError(Bundle bundle)
    {
        String message;

        // GLOBAL_STATUS arrives as a numeric string. A missing value defaults to "0", which lands
        // in the default message. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(bundle.getString("GLOBAL_STATUS", "0"))) {
            case 1:
            case 5:
            case 6:
            default:
                message = "Opération inconnue";
                break;
            case 2:
                message = "Paiement refusé";
                break;
            case 3:
                message = "Paiement annulé";
                break;
            case 4:
                message = "Paiement en erreur";
                break;
        }

        return message;
    }

    /**
     * Uses the first six characters of the masked account identifier when present. Otherwise it
     * takes a substring of the SMS ticket located from the first "....." marker. Any exception,
     * such as a mask shorter than six characters, is swallowed and null is returned.
     * setResultPayment parses the result as an int and falls back to a default when it is not
     * numeric.
     */
    private String getCodeType(String mask, String smsTicket)
    {
        String code = null;

        try
        {
            if(mask != null && !mask.equals("") && !mask.equals("null"))
            {
                code = mask.substring(0, 6);

            }
            else if(smsTicket != null && !smsTicket.equals("") && !smsTicket.equals("null"))
            {
                int index = smsTicket.indexOf(".....");

                if(index != -1) code = smsTicket.substring(index, smsTicket.lastIndexOf("<br>", index) + 4);
            }
        }
        catch (Exception ignored) { }

        return code;
    }

    private void startPaxPayment()
    {
        Log.d("PAYMENT_ACTIVITY", "start Pax Payment");

        Intent intent = new Intent("fr.paxtechnology.cbapp.intent.action.REQUEST");

        intent.putExtra("fr.paxtechnology.cbapp.RequestType", "TRANSACTION");
        intent.putExtra("fr.paxtechnology.cbapp.TransactionType", _action);
        intent.putExtra("fr.paxtechnology.cbapp.TransactionAmount", _amount);
        intent.putExtra("fr.paxtechnology.cbapp.TransactionCurrency", "978");

        if(_reference != null) intent.putExtra("fr.paxtechnology.cbapp.PrivateData", _reference);

        // When this app handles tickets itself, both receipts are disabled in the payment app.
        // onActivityResult still reads the receipt extras and passes whatever text is present to
        // printTickets.
        if(_useTickets)
        {
            intent.putExtra("fr.paxtechnology.cbapp.DisableCardholderReceipt", "true");
            intent.putExtra("fr.paxtechnology.cbapp.DisableMerchantReceipt", "true");
        }

        // The reply returns to onActivityResult under request code 6002.
        mActivity.startActivityForResult(intent, 6002);
    }

    private void startVivaWalletPayment()
    {
        Log.d("PAYMENT_ACTIVITY", "startVivaWalletPayment");

        try
        {
            // A null reference becomes empty so the URI does not carry the text "null".
            String reference = _reference == null ? "" : _reference;

            // Parameters are joined straight into the URI query. The callback URI is where the
            // payment app is told to send its result.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vivapayclient://pay/v1" +
                                "?appId="+ getPackageName() +
                                "&action=" + _action +
                                "&clientTransactionId=" + reference +
                                "&amount=" + _amount +
                                "&show_receipt=true" +
                                "&callback=vivawallet_payment_callback://vivawallet_payment_result"
            ));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Started without a request code, so onActivityResult never sees this outcome. This
            // activity stays open until one of the static result methods finishes it.
            startActivity(intent);

            Log.d("PAYMENT_ACTIVITY", "startActivity");
        }
        catch (Exception e)
        {
            // startActivity throws ActivityNotFoundException when nothing handles the scheme, and
            // that lands here.
            setResultKO("L'application VivaWallet POS n'est pas installée");
        }
    }

    private void startIngenicoPayment(){
        Log.d("PAYMENT_ACTIVITY", "start Ingenico Payment");

        // The PaymentIngenico call runs on a new thread. The outcome comes back through
        // onTransactionCompleted, which this activity registers as listener before calling
        // payment.
        new Thread(() -> {
            try
            {
                PaymentIngenico paymentIngenico = new PaymentIngenico(mActivity.getApplicationContext());

                paymentIngenico.setPaymentListener(PaymentActivity.this);

                // Integer.parseInt needs the amount as whole digits, for example "1250". Credit
                // maps to TransactionTypes.REFUND, while debit and cancel pass _type itself ("0"
                // or "2") as a string.
                paymentIngenico.payment(Integer.parseInt(_amount), String.valueOf(_type == 1 ? TransactionTypes.REFUND : _type), _reference);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("PAYMENT_ACTIVITY", "onActivityResult - requestCode: " + requestCode + " - resultCode: " + resultCode);

        // Starts empty so the getString calls below return their defaults when the reply carries
        // no extras.
        Bundle extras = new Bundle();

        if(intent != null && intent.getExtras() != null){
            extras = intent.getExtras();
            for (String key : extras.keySet()){
                Log.d("PAYMENT_ACTIVITY", key + " : " + extras.get(key));
            }
        }

        if(requestCode == 6001)
        {
            Log.d("PAYMENT_ACTIVITY", "NEPTING RESULT " + (resultCode == RESULT_OK ? "OK" : "KO"));

            // Any result code other than RESULT_OK is a failure whose message comes from
            // GLOBAL_STATUS. The masked account identifier feeds both getCodeType and the
            // panMasked argument.
            setResultPayment(
                    resultCode == RESULT_OK ? null : getMessageError(extras),
                    extras.getString("MERCHANT_TICKET", null),
                    extras.getString("HOLDER_TICKET", null),
                    extras.getString("APPLICATION_NAME", null),
                    extras.getString("REF_MERCHANT_TRS_ID", null),
                    extras.getString("MERCHANT_TRS_ID", null),
                    extras.getString("MERCHANT_PRIVATE_DATA", null),
                    getCodeType(extras.getString("MASKED_ACCOUNT_IDENTIFIER", null), extras.getString("SMS_TICKET", null)),
                    extras.getString("CARD_TOKEN", null),
                    extras.getString("MASKED_ACCOUNT_IDENTIFIER", null),
                    extras.getString("SCHEME", null),
                    extras.getString("EXPIRATION_DATE", null));
        }

        if(requestCode == 6002)
        {
            if(resultCode == RESULT_OK)
            {
                // A missing ResponseResult defaults to "04". Only "00" counts as success, and
                // everything else is reported as refused.
                String resultCodePax = extras.getString("fr.paxtechnology.cbapp.ResponseResult", "04");

                boolean ok = resultCodePax.equals("00");

                Log.d("PAYMENT_ACTIVITY", "PAX RESULT " + (ok ? "OK" : "KO"));

                setResultPayment(
                    ok ? null : "Paiement refusé",
                    extras.getString("fr.paxtechnology.cbapp.MerchantReceipt", null),
                    extras.getString("fr.paxtechnology.cbapp.CardholderReceipt", null),
                    extras.getString("fr.paxtechnology.cbapp.TransactionTechno", null),
                    extras.getString("fr.paxtechnology.cbapp.TransactionUniqueId", null),
                    extras.getString("fr.paxtechnology.cbapp.TransactionNumber", null),
                    extras.getString("fr.paxtechnology.cbapp.PrivateData", null),
                    extras.getString("fr.paxtechnology.cbapp.CardBin", null),
                    extras.getString("fr.paxtechnology.cbapp.CardToken", null),
                    extras.getString("fr.paxtechnology.cbapp.CardPan", null),
                    extras.getString("fr.paxtechnology.cbapp.TransactionScheme", null),
                    extras.getString("fr.paxtechnology.cbapp.CardExpiryDate", null));

            }
            else
            {
                Log.d("PAYMENT_ACTIVITY", "PAX RESULT KO");

                setResultKO("Opération en erreur");
            }
        }
    }

    /**
     * Saves each non-empty ticket as the last customer or merchant ticket, treating the literal
     * "null" as empty. It then joins them customer first with a blank line between: "C" and "M"
     * give "C\n\nM", and only "M" gives "M". The text is printed only when something remains and
     * printing was requested. Printer errors, including an unsupported manufacturer, go to the
     * stack trace and do not change the activity result.
     */
    private static void printTickets(String tickets1, String tickets2)
    {
        if(tickets1 != null && !tickets1.equals("") && !tickets1.equals("null"))
        {
            ApiHelper.setLastCustomerTicket(mActivity.getApplicationContext(), tickets1);
        }
        else tickets1 = null;

        if(tickets2 != null && !tickets2.equals("") && !tickets2.equals("null"))
        {
            ApiHelper.setLastMerchantTicket(mActivity.getApplicationContext(), tickets2);

            if(tickets1 == null) tickets1 = "";
            else tickets1 += "\n\n";

            tickets1 += tickets2;
        }

        if(tickets1 != null && _printTickets)
        {
            try
            {
                PrinterInterface printer = ApiHelper.getInstance(mActivity.getApplicationContext());

                printer.printText(tickets1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns one payment outcome into a Transaction, where a null message means success. It saves
     * the transaction locally only when an application name is known, then calls sendTransactions,
     * handles tickets, and finishes with RESULT_OK or RESULT_CANCELED. Any exception, such as an
     * amount that is not an int, produces a failure result whose message quotes the exception.
     */
    public static void setResultPayment(String message,
                                        String ticketMerchant, String ticketHolder,
                                        String application, String refMerchantId, String merchantId,
                                        String privateData, String codeType,
                                        String cardToken, String panMasked, String cardBrand,String validityDate)
    {

        try
        {

            // Stays the raw reference if building the JSON below fails.
            String jsonPrivateData = _reference;

            try
            {
                // For example, reference "42" with merchant ticket "T" gives
                // {"ref":"42","ticket":"T"}. Without a merchant ticket the object holds only
                // "ref".
                JSONObject jsonPrivate = new JSONObject();
                jsonPrivate.put("ref", _reference);

                if(ticketMerchant != null && !ticketMerchant.equals("") && !ticketMerchant.equals("null"))
                {
                    jsonPrivate.put("ticket", ticketMerchant);
                }

                jsonPrivateData = jsonPrivate.toString();

                // cardToken is replaced by a JSON object. Without a real token the hash is the
                // literal "MYTERMINAL", and pan, brand and expiration are added only when present.
                JSONObject jsonCardToken = new JSONObject();

                if(cardToken != null && !cardToken.equals("") && !cardToken.equals("null"))
                {
                    jsonCardToken.put("hash", cardToken);
                }
                else jsonCardToken.put("hash", "MYTERMINAL");

                if(panMasked != null && !panMasked.equals("") && !panMasked.equals("null"))
                {
                    jsonCardToken.put("pan", panMasked);
                }

                if(cardBrand != null && !cardBrand.equals("") && !cardBrand.equals("null"))
                {
                    jsonCardToken.put("brand", cardBrand);
                }

                if(validityDate != null && !validityDate.equals("") && !validityDate.equals("null"))
                {
                    jsonCardToken.put("expiration", validityDate);
                }

                cardToken = jsonCardToken.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The default is kept when codeType is null or not an integer. For example, "123456"
            // becomes 123456, while text taken from an SMS ticket falls back to the default.
            int termCapab = 686566;
            try { termCapab = Integer.parseInt(codeType); } catch (Exception e) { e.printStackTrace(); }

            // A missing or literal "null" id falls back to the request reference, as does
            // merchantId below.
            if(refMerchantId == null || refMerchantId.equals("") || refMerchantId.equals("null"))
            {
                refMerchantId = _reference;
            }

            if(merchantId == null || merchantId.equals("") || merchantId.equals("null"))
            {
                merchantId = _reference;
            }

            // The pattern appends a literal 'Z', so the formatter's zone must be set to UTC for
            // the text to be correct.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The second argument is 0 on success and 1 on failure. When application is missing,
            // the default label "CB" is used.
            Transaction transaction = new Transaction(_type, message == null ? 0 : 1, "1", Integer.parseInt(_amount), "EUR",
                    utcFormat.format(new Date()),
                    refMerchantId, _reference, merchantId, _wsUtils.getApiSerial(), _wsUtils.getApiRank(),
                    "myTerminal",
                    application == null || application.equals("") || application.equals("null") ? "CB" : application,
                    termCapab, cardToken,
                    jsonPrivateData,
                    0, privateData);


            // Only outcomes that report an application name are saved. An empty optString from the
            // PaymentIngenico result therefore skips saving.
            if(application != null && !application.equals("") && !application.equals("null"))
            {
                Log.d("PAYMENT_ACTIVITY", "==> Save transaction");

                _manager.saveTransaction(transaction);
            }

            // Runs whether or not this transaction was saved above.
            _wsUtils.sendTransactions();

            // The customer ticket and message are attached after saving and sending, just before
            // the intent is built from the transaction.
            transaction.setCustomerTicket(ticketHolder);
            transaction.setMessage(message);

            printTickets(ticketHolder, ticketMerchant);

            if(message == null)
            {
                Log.d("PAYMENT_ACTIVITY", "Set result OK");

                // The caller receives the transaction's intent as result data.
                mActivity.setResult(RESULT_OK, transaction.getIntent());
                mActivity.finish();
            }
            else setResultKO(message, transaction);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Reports the failure through WsUtils with the reference, amount, serial and full
            // stack trace.
            _wsUtils.logging("Transaction CB " + _reference + " montant " + _amount + " en erreur ("+ _wsUtils.getApiSerial() +")", Arrays.toString(e.getStackTrace()));

            setResultKO("Erreur pendant la création de la transaction (" + e.getMessage() + ")");
        }
    }

    /**
     * Used when no transaction details are available, for example by PaymentResponseActivity. Only
     * RESULT_OK is returned.
     */
    public static void setResultOK(){
        Log.d("PAYMENT_ACTIVITY", "Set result OK");

        mActivity.setResult(RESULT_OK);
        mActivity.finish();
    }

    public static void setResultKO(String message){
        setResultKO(message, null);
    }

    /**
     * The message travels as the intent's data Uri. With a transaction, its intent is reused so
     * the caller also gets the transaction details on failure.
     */
    public static void setResultKO(String message, Transaction transaction){
        Log.d("PAYMENT_ACTIVITY", "Set result KO - " + message);

        Intent intent = transaction == null ? new Intent() : transaction.getIntent();
        intent.setData(Uri.parse(message));

        mActivity.setResult(RESULT_CANCELED, intent);
        mActivity.finish();
    }

    /**
     * Only the status TXN_STATUS_TXN_APPROVED is success. optString returns "" for missing keys,
     * which setResultPayment treats like an absent value for the card fields.
     */
    @Override
    public void onTransactionCompleted(JSONObject result)
    {
        String code = result.optString("status", "");

        Log.d("PAYMENT_ACTIVITY", "Ingenico result => " + code);

        setResultPayment(code.equals("TXN_STATUS_TXN_APPROVED") ? null : result.optString("message", "Paiement refusé"),
                null, null, result.optString("serviceClassName"), null, result.optString("transactionId"), null,
                result.optString("issuerIdentificationNumber"), null, result.optString("maskedPan"),
                result.optString("cardBrand"), result.optString("expirationDate"));
    }
}

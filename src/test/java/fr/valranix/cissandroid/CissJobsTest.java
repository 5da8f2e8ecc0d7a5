/*
 * Runs scripted lines through a Host under Robolectric and checks the text of the events they
 * produce. Within a test, later lines depend on state that earlier ones set: the saved logins, the
 * device, declared packages, the payment service and the last payment. start makes a new Host
 * before each test. run joins the events of all its lines with newlines, and has looks for each
 * expected fragment as a substring. So the order of events goes unchecked, except where indexOf
 * compares two positions.
 */
package fr.valranix.cissandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valranix.myterminal.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CissAndroid plugin, PaymentActivity, the printers, PrinterActivity and BootReceiver, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CissJobsTest {

    /**
     * A saveLogins command with one login. Its merchantId M1 and session S1 are what the expected
     * path /tpe/transactions/envoi/WEB002/M1/S1 is built from, so changing them means changing
     * those assertions too.
     */
    private static final String LOGINS = "exec CissAndroid saveLogins [{\"env\":0,\"merchantId\":\"M1\",\"apiKey\":\"K1\",\"rank\":\"01\","
            + "\"session\":\"S1\",\"serial\":\"SN1\"}]";
    private static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAADElEQVR4nGNgoD0AAABkAAGGZDw1AAAAAElFTkSuQmCC";
    /**
     * The first line of the job is centred and bold (align 1) and the second is right-aligned in
     * font 1 (align 2). printOnEachPrinter expects "[center] [bold] TICKET" and "[right] Total",
     * and only the ralvetia printer is expected to show "[font 1]".
     */
    private static final String PRINT = "exec CissAndroid print [{\"lines\":[{\"text\":\"TICKET\",\"align\":1,\"isBold\":true},"
            + "{\"text\":\"Total\",\"align\":2,\"font\":1}],\"image\":\"" + IMAGE + "\"}]";

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    /** Plays the lines and returns the events of all of them, as one text. */
    private String run(String... lines) throws Exception {
        // Events keep the order in which the lines were played, so a fragment holding "\n", such
        // as the two printed lines at the end of printerActivityForOutsideApps, matches only
        // consecutive events.
        List<String> events = new ArrayList<>();
        for (String line : lines) events.addAll(host.run(line));
        return String.join("\n", events);
    }

    private static void has(String events, String... parts) {
        for (String part : parts) assertTrue(part + " in\n" + events, events.contains(part));
    }

    @Test
    public void paymentThroughNeptingSavesSendsAndPrints() throws Exception {
        // Before any logins are saved, payment is cancelled with the not-connected message, and
        // the plugin result is ERROR with an empty object.
        has(run("exec CissAndroid payment [{\"amount\":\"1250\"}]"), "RESULT_CANCELED {} Vous n'êtes pas connecté", "result CissAndroid.payment ERROR {}");
        String ok = run(LOGINS, "installed com.nepting.android.pfn.payment", "device ciontek",
                "exec CissAndroid payment [{\"amount\":\"1250\",\"reference\":\"R1\",\"print\":true}]");
        // The amount 1250 reaches the payment request unchanged and the receipt is printed. The
        // transaction is posted to the path built from M1 and S1, and the OK result carries
        // Montant 1250 and NumRemise R1.
        has(ok, "S.MESSAGE_TYPE=Debit;S.AMOUNT=1250", "print ciontek: CB DEBIT<br>", "POST /tpe/transactions/envoi/WEB002/M1/S1 {\"Transactions\":[{\"Type\":0",
                "result CissAndroid.payment OK {", "\"Montant\":\"1250\"", "\"NumRemise\":\"R1\"", "\"Application\":\"CB\"", "\"CodeType\\\":497010");
        String refused = run("exec CissAndroid payment [{\"amount\":\"0\",\"reference\":\"R2\"}]");
        has(refused, "result CissAndroid.payment ERROR {", "\"Message\":\"Paiement refusé\"");
        assertFalse(refused, refused.contains("server ")); // not saved, and R1 was deleted once sent
        // With an empty session, the first post goes to .../M1/ with nothing after it. The session
        // is then fetched, and the transaction is posted again under a session starting with
        // "M1-". Type CREDIT becomes a Refund request and Type 1 in the posted transaction.
        has(run("exec CissAndroid updateSession [\"\"]", "exec CissAndroid payment [{\"type\":\"CREDIT\",\"amount\":\"500\",\"reference\":\"R3\"}]"),
                "S.MESSAGE_TYPE=Refund", "POST /tpe/transactions/envoi/WEB002/M1/ {", "GET /tpe/sessionjs/M1/",
                "POST /tpe/transactions/envoi/WEB002/M1/M1-", "\"Type\":1", "result CissAndroid.payment OK");
        has(run("exec CissAndroid forgotLogins []", "exec CissAndroid payment [{\"amount\":\"100\"}]"), "Vous n'êtes pas connecté");
    }

    @Test
    public void paymentThroughPaxIngenicoVivaAndForAnOutsideApp() throws Exception {
        run(LOGINS, "device pax");
        has(run("exec CissAndroid payment [{\"amount\":\"1250\",\"reference\":\"P1\",\"print\":true}]"), "cbapp.TransactionType=DEBIT",
                "print pax: CARTE BANCAIRE", "WEB002/M1/S1", "result CissAndroid.payment OK {", "\"Application\":\"CONTACTLESS\"");
        has(run("exec CissAndroid payment [{\"type\":\"CANCEL\",\"amount\":\"1250\"}]"), "ERROR {", "\"Message\":\"Paiement refusé\"");
        // After setPaymentService with JSON null and a new device, the payment goes through a
        // payment service. Its event shows 700 as 7.00 EUR, preceded by 0 here and by 32 for the
        // CREDIT payment below.
        has(run("exec CissAndroid setPaymentService [null]", "device ingenico", "exec CissAndroid payment [{\"amount\":\"700\",\"reference\":\"I1\"}]"),
                "payment service: 0 7.00 EUR", "WEB002/M1/S1", "result CissAndroid.payment OK {", "\"NumRemise\":\"I1\"");
        has(run("exec CissAndroid payment [{\"type\":\"CREDIT\",\"amount\":\"500\",\"reference\":\"I3\"}]"), "payment service: 32 5.00 EUR",
                "result CissAndroid.payment OK {", "\"Type\":\"1\"", "{\"Transactions\":[{\"Type\":1,");
        // Tries the string "null" after the JSON null above. With this device, the next payment is
        // expected to leave through a vivapayclient URI.
        run("exec CissAndroid setPaymentService [\"null\"]", "device sunmi");
        has(run("exec CissAndroid payment [{\"amount\":\"900\",\"reference\":\"V1\"}]"), "started vivapayclient://pay/v1?appId=com.valranix.myterminal&action=sale",
                "result CissAndroid.payment OK {}");
        has(run("exec CissAndroid payment [{\"type\":\"CREDIT\",\"amount\":\"0\"}]"), "action=refund", "RESULT_CANCELED {} Transaction declined",
                "result CissAndroid.payment ERROR {}");
        // An outside app starts PaymentActivity with its own extras. With the service forced by
        // setPaymentService, the activity finishes RESULT_OK with Montant 300.
        has(run("exec CissAndroid setPaymentService [\"nepting\"]", "start PaymentActivity {\"amount\":\"300\",\"reference\":\"O1\"}"),
                "com.nepting.android.REQUEST", "activity PaymentActivity finished RESULT_OK {", "\"Montant\":\"300\"");
        has(run("start PaymentActivity"), "activity PaymentActivity finished RESULT_CANCELED {} Aucun paramètre reçu");
    }

    @Test
    public void launchingAppGetsIntentSettingsAndResult() throws Exception {
        // getIntent returns the launch extras plus intentAction. The expected text must appear
        // exactly as written, key order included.
        has(run("launch fr.example.PAY {\"montant\":\"12\",\"lignes\":[\"a\",\"b\"]}", "exec CissAndroid getIntent []"),
                "result CissAndroid.getIntent OK {\"lignes\":[\"a\",\"b\"],\"montant\":\"12\",\"intentAction\":\"fr.example.PAY\"}");
        has(run("exec CissAndroid openSettings [\"date\"]", "exec CissAndroid openSettings [\"x\"]"), "started #Intent;action=android.settings.DATE_SETTINGS;end",
                "started #Intent;action=android.settings.SETTINGS;end");
        has(run("exec CissAndroid sendSuccess [{\"code\":\"00\",\"total\":12}]"), "activity MainActivity finished RESULT_OK {\"code\":\"00\",\"total\":\"12\"}");
        // A new Host gives a fresh launch, as sendSuccess above has already finished MainActivity.
        host = new Host();
        has(run("launch fr.example.PAY", "exec CissAndroid sendError [{\"message\":\"Annulé\"}]"), "activity MainActivity finished RESULT_CANCELED {} Annulé");
    }

    @Test
    public void settersPackagesAndBoot() throws Exception {
        has(run("exec CissAndroid packageIsInstalled [\"com.nepting.android.mobile.payment\"]"), "ERROR \"Not installed\"");
        has(run("installed com.nepting.android.mobile.payment", "exec CissAndroid packageIsInstalled [\"com.nepting.android.mobile.payment\"]"),
                "result CissAndroid.packageIsInstalled OK");
        // No device line has been played yet in this test, so the payment app is chosen only by
        // setPaymentService, as the expected package shows.
        has(run(LOGINS, "exec CissAndroid setPaymentService [\"pax\"]", "exec CissAndroid payment [{\"amount\":\"100\"}]"), "fr.paxtechnology.cbapp");
        // With a MAC printer set, the job is expected as a rendered image 384 pixels wide; its
        // height is left out of the check.
        has(run("device pax", "exec CissAndroid setMacPrinter [\"00:11:22:33:44:55\"]", "exec CissAndroid print [{\"lines\":[{\"text\":\"A\"}]}]", "wait 300"),
                "print base: image 384x");
        assertEquals("", run("broadcast android.intent.action.BOOT_COMPLETED"));
        // Once enabled, boot starts the launcher activity with launchFlags 0x10000000, the Android
        // FLAG_ACTIVITY_NEW_TASK value.
        has(run("exec CissAndroid setStartWithDevice [true]", "broadcast android.intent.action.BOOT_COMPLETED"),
                "started #Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10000000");
    }

    @Test
    public void printOnEachPrinter() throws Exception {
        has(run("device ciontek", PRINT), "print ciontek: image 8x4", "print ciontek: [center] [bold] TICKET", "print ciontek: [right] Total");
        // This device reports as ralvetia and is the only one expected to show the font of the
        // second line.
        has(run("device mobiiot", PRINT), "print ralvetia: image 8x4", "print ralvetia: [center] [bold] TICKET", "print ralvetia: [right] [font 1] Total");
        has(run("device pax", PRINT), "print pax: image 8x4", "print pax: TICKET", "result CissAndroid.print OK");
        has(run("device ingenico", PRINT), "print ingenico: image 8x4", "print ingenico: image 370x", "result CissAndroid.print OK");
        // This device reports as ecr75, and on it the image must come out before the text.
        String ecr75 = run("device qualcomm", PRINT);
        has(ecr75, "print ecr75: image 8x4", "print ecr75: [center] [bold] TICKET", "print ecr75: [right] Total");
        assertTrue(ecr75, ecr75.indexOf("image 8x4") < ecr75.indexOf("TICKET"));
        has(run("exec CissAndroid print [{\"lines\":[\"Total\"]}]"), "result CissAndroid.print ERROR"); // a line that is no object
        has(run("device sunmi", PRINT), "result CissAndroid.print ERROR \"Cet équipement n'est pas supporté\"");
    }

    @Test
    public void printerActivityForOutsideApps() throws Exception {
        String error = "broadcast fr.techfive.techfive_origin.myterminal.ERROR {\"message\":";
        has(run("device ciontek", "start PrinterActivity {\"customer\":true}"), error + "\"Aucun duplicata à imprimer\"}");
        has(run("start PrinterActivity {}"), error + "\"Aucune méthode trouvée\"}");
        // A single start prints text, lines and image, and each entry of lines gives its own print
        // event.
        has(run("start PrinterActivity {\"text\":\"Bonjour\",\"lines\":[\"ligne 1\",\"ligne 2\"],\"image\":\"" + IMAGE + "\"}"),
                "print ciontek: image 8x4", "print ciontek: Bonjour", "print ciontek: ligne 1\nprint ciontek: ligne 2");
        // A payment with reference T1 and no print flag, on the device set above, leaves a receipt
        // for the customer duplicate to print.
        run(LOGINS, "installed com.nepting.android.mobile.payment", "exec CissAndroid payment [{\"amount\":\"100\",\"reference\":\"T1\"}]");
        has(run("start PrinterActivity {\"customer\":true}"), "print ciontek: CB DEBIT<br>", "REF T1");
    }
}

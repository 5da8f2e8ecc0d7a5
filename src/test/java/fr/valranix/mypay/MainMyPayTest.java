/*
 * Drives the MainMyPay plugin through Host command lines. It checks the plugin's result events,
 * the "server ..." events that record each HTTP request, and direct calls to FivoPay. Results
 * arrive after their command, so run treats "until P" as a polling step that plays "wait 200"
 * until an event starting with P shows up. Most tests call init first, which opens the channel and
 * registers the POS, and several switch the server down to reach the offline paths. @After then
 * plays "server up".
 */
package fr.valranix.mypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilevio.lib.fivopay.FivoPay;
import com.prilevio.lib.fivopay.FivoPayInterface;
import com.valranix.myterminal.host.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MainMyPay plugin and the fivopay library against the acceptance server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMyPayTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void serverUp() throws Exception {
        host.run("server up");
    }

    /** Plays the lines and returns all their events; "until P" waits (20 s at most) for an event starting with P. */
    private List<String> run(String... lines) throws Exception {
        List<String> events = new ArrayList<>();
        for (String line : lines) {
            if (!line.startsWith("until ")) {
                events.addAll(host.run(line));
            } else {
                // Only the events already collected in this call are searched, so a match from an
                // earlier line of the same call ends the wait at once. After 100 rounds (20 s of
                // waits) the loop gives up without failing, and the missing event later shows up
                // as a "none: " text in a failed assertion.
                for (int i = 0; i < 100 && find(events, line.substring(6)).startsWith("none: "); i++) events.addAll(host.run("wait 200"));
            }
        }
        return events;
    }

    private static String find(List<String> events, String start) {
        // Returns the first match. Instead of null, it returns a "none: " text listing every
        // event, so an assertEquals on it fails with the whole trace.
        for (String e : events) if (e.startsWith(start)) return e;
        return "none: " + start + " in " + events;
    }

    /** The data of the result event starting with prefix, under key ("online" or "offline"). */
    private static JSONObject data(List<String> events, String prefix, String key) throws Exception {
        // The event text after the prefix is a JSON object whose "data" field is itself a JSON
        // string, so it is parsed twice before key is taken.
        return new JSONObject(new JSONObject(find(events, prefix).substring(prefix.length())).getString("data")).getJSONObject(key);
    }

    private static String pay(String qrCode, String amount, String serial) {
        // The amount goes in unquoted, as a JSON number: pay("C-1001", "12.5", "S1") gives
        // "amount":12.5.
        return "exec MainMyPay pay {\"currency\":\"EUR\",\"amount\":" + amount + ",\"qrCode\":\"" + qrCode + "\",\"serial\":\"" + serial + "\"}";
    }

    private static String credit(String qrCode, String amount, String serial) {
        // replace changes every " pay ". Only the command word has spaces around it here, but a QR
        // code or serial containing " pay " would change too.
        return pay(qrCode, amount, serial).replace(" pay ", " credit ");
    }

    private List<String> init() throws Exception {
        // The channel is opened before init, and its later results, such as code 33 after a
        // payment, are found among the events.
        return run("exec MainMyPay channel", "exec MainMyPay init {\"token\":\"ABCDEFGHIJ123\"}", "until result MainMyPay.init");
    }

    @Test
    public void initRegistersAndValidatesThePosThenStartRefreshesTheOfflineParameters() throws Exception {
        List<String> events = init();
        String calls = String.join("\n", events);
        for (String call : new String[] {"POST /acceptance/api/oauth2/token?code=ABCDEFGHIJ123", "POST /acceptance/api/pos/templates/default?terminalReference=Android",
                "GET /acceptance/api/shop", "{\"status\":\"VALIDATED\"}", "/paymentDiagnostic", "GET /acceptance/api/offlineParameters"}) {
            assertTrue(call + " in " + calls, calls.contains(call));
        }
        assertEquals("result MainMyPay.init OK \"OK\"", find(events, "result MainMyPay.init"));
        // A missing token is rejected at once: the error is the first event of the call, with no
        // until needed.
        assertEquals("result MainMyPay.init ERROR {\"code\":1,\"message\":\"Il manque le paramètre 'token'\"}",
                run("exec MainMyPay init {}").get(0));
        assertEquals("result MainMyPay.init ERROR {\"code\":2,\"message\":\"Le module n'est pas initialisé\"}",
                find(run("exec MainMyPay init {\"token\":\"short\"}", "until result MainMyPay.init"), "result MainMyPay.init"));

        run("exec MainMyPay init {\"token\":\"ABCDEFGHIJ123\"}", "until result MainMyPay.init");
        assertTrue(find(run("exec MainMyPay start {}", "until server acceptance.lyf.eu GET /acceptance/api/offlineParameters"),
                "server acceptance.lyf.eu GET /acceptance/api/offlineParameters").startsWith("server"));
    }

    @Test
    public void payIsValidatedOnlineRefusedForAnUnknownConsumerAndTakenOfflineWhileTheServerIsDown() throws Exception {
        init();
        List<String> online = run(pay("C-1001", "12.5", "S1"), "until result MainMyPay.pay");
        // Counts the events equal to the first poll: exactly two identical polls are expected
        // before the payment is settled.
        assertEquals(2, Collections.frequency(online, find(online, "server acceptance.lyf.eu GET /acceptance/api/?creditorPaymentStates=")));
        assertEquals("result MainMyPay.channel OK {\"code\":33,\"message\":\"Paiement effectué avec succes\"}", find(online, "result MainMyPay.channel OK {\"code\":33"));
        JSONObject data = data(online, "result MainMyPay.pay OK ", "online");
        assertEquals("C-1001", data.getString("consumerId"));
        // Amounts in the online result data are in major units, so 12.5 stays 12.5.
        assertEquals(12.5, data.getDouble("finalAmount"), 0);

        assertEquals("result MainMyPay.pay ERROR {\"code\":-21,\"message\":\"Refus : Paiement refusé\"}",
                find(run(pay("C-9999", "2", "S2"), "until result MainMyPay.pay"), "result MainMyPay.pay"));

        // With the server down, a QR code carrying both amount and currency lets the payment be
        // taken offline.
        List<String> offline = run("server down", pay("C-1001;10.00;EUR", "10", "S3"), "until result MainMyPay.pay");
        data = data(offline, "result MainMyPay.pay OK ", "offline");
        assertEquals("C-1001;10.00;EUR", data.getJSONObject("electronicMoneyTransaction").getJSONObject("consumer").getString("QRCode"));
        assertEquals(40, data.getString("hmac").length());
        // The server is still down. After the 10 taken offline, a further 25 for the same consumer
        // crosses the per-consumer sum limit and fails with -53.
        assertEquals("result MainMyPay.pay ERROR {\"code\":-53,\"message\":\"Echec sans réseau : Limite de la somme de transactions du client atteinte\"}",
                find(run(pay("C-1001", "25", "S9"), "until result MainMyPay.pay"), "result MainMyPay.pay"));
        // 45 is rejected before any wait (no until), with code 10.
        assertEquals("result MainMyPay.pay ERROR {\"code\":10,\"message\":\"Check amount pas ok\"}", find(run(pay("C-1001", "45", "S4")), "result MainMyPay.pay"));
    }

    @Test
    public void cancelOfARunningPaymentRegularizesIt() throws Exception {
        init();
        // cancel is played right after pay, before its result. The running payment is regularized
        // by its serial S5, and pay then ends with code -24.
        List<String> events = run(pay("C-1001", "3", "S5"), "exec MainMyPay cancel {}", "until result MainMyPay.pay");
        assertTrue(events.toString(), find(events, "server acceptance.lyf.eu POST /acceptance/api/regularizationRequests").contains("\"transactionValue\":\"S5"));
        assertEquals("result MainMyPay.cancel OK \"OK\"", find(events, "result MainMyPay.cancel"));
        assertEquals("result MainMyPay.pay ERROR {\"code\":-24,\"message\":\"Annulation : Paiement annulé\"}", find(events, "result MainMyPay.pay"));
    }

    @Test
    public void creditIsAGoodwillGestureOnlineAndSignedOffline() throws Exception {
        init();
        List<String> online = run(credit("C-1002", "4", "S6"), "until result MainMyPay.credit");
        // The first server event is the goodwill request, where 4 EUR is sent as 400.
        assertTrue(find(online, "server").contains("\"amount\":400,\"reason\":\"GOODWILL_GESTURE\""));
        JSONObject data = data(online, "result MainMyPay.credit OK ", "online");
        assertEquals("C-1002", data.getString("consumerId"));
        assertEquals(4, data.getDouble("amount"), 0);

        List<String> offline = run("server down", credit("C-1002", "5", "S7"), "until result MainMyPay.credit");
        data = data(offline, "result MainMyPay.credit OK ", "offline");
        // Offline data carries minor units: 5 EUR is 500, while the online amount above stays 4.
        assertEquals(500, data.getInt("amount"));
        assertTrue(data.getJSONObject("additionalData").getString("authorization").startsWith("MAC "));
    }

    @Test
    public void libraryCalls() throws Exception {
        init();
        assertTrue(FivoPay.isPosConfigured());
        assertEquals(Collections.singletonList("EUR"), FivoPay.getAcceptedCurrency());
        assertTrue(FivoPay.isQRCodeValid("C-1001;12.50;EUR"));
        assertFalse(FivoPay.isQRCodeValid("C-1001;12,50"));

        // A credit of 1.5 is taken offline, then the server comes back and start runs. The offline
        // data of that credit, as text, is what gets synchronised below.
        String offline = data(run("server down", credit("C-1001", "1.5", "S8"), "until result MainMyPay.credit", "server up", "exec MainMyPay start {}", "wait 500"),
                "result MainMyPay.credit OK ", "offline").toString();
        List<FivoPayInterface.RequestSyncSingleGoodwillGestureResponse> synced = new ArrayList<>();
        FivoPay.requestSyncSingleGoodwillGesture(offline, synced::add);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 100 && synced.isEmpty(); i++) events.addAll(host.run("wait 200"));
        assertTrue(find(events, "server").contains("POST /acceptance/api/offlineGoodwillGestureRequests"));
        assertEquals(1, synced.get(0).getReturnCode());
        // 1.50 moved two places to the right is 150, the credit in minor units.
        assertEquals(150, synced.get(0).getOnlineData().getAmount().movePointRight(2).intValue());

        FivoPay.resetConfiguration();
        assertFalse(FivoPay.isPosConfigured());
    }
}

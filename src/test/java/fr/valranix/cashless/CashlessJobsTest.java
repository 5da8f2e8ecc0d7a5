/*
 * Runs the cashless plugins and service through Host lines and checks their events as text.
 * OFFLINE configures an event with its key, salt and a fee of 100, while ONLINE sets only the
 * merchant login. WRITE stores a local transaction, with the reference and amount filled in by
 * String.format. CARD presents one card to the NFC reader. run joins the events of several lines,
 * so a check can see a card tap, a wait and the replies together. initialize starts a card
 * operation and taps CARD right after it.
 */
package fr.valranix.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.valranix.myterminal.host.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Cashless and CashlessTransaction plugins and the cashless services, through MainActivity's plugins. */
@RunWith(RobolectricTestRunner.class)
public class CashlessJobsTest {

    /**
     * The fee of 100 shows as Frais on a blank card's first credit: crediting 2000 leaves a
     * balance of 1900.
     */
    static final String OFFLINE = "exec Cashless initPlugin {\"merchant\":12,\"apikey\":\"AK\",\"session\":\"S1\",\"serial\":\"SN1\","
            + "\"online\":false,\"id\":7,\"name\":\"Fete\",\"key\":\"0123456789ABCDEF\",\"salt\":\"sel\",\"frais\":100,\"rank\":\"2\",\"pdv\":3}";
    static final String ONLINE = "exec Cashless initPlugin {\"merchant\":12,\"apikey\":\"AK\",\"session\":\"S1\",\"serial\":\"SN1\",\"online\":true}";
    /**
     * The placeholders are the reference and the amount in cents.
     */
    static final String WRITE = "exec CashlessTransaction writeTransaction {\"ref\":\"%s\",\"type\":1,\"event_id\":7,\"mode_reg\":\"P\","
            + "\"amount\":%d,\"serial\":\"SN1\",\"rank\":\"2\",\"pdv\":3}";
    static final String CARD = "card nfc 04A1B2C3D4E5F6";

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    /** Plays the lines and returns their events, one a line. */
    private String run(String... lines) throws Exception {
        StringBuilder all = new StringBuilder();
        for (String line : lines) for (String e : host.run(line)) all.append(e).append('\n');
        return all.toString();
    }

    private String initialize(String args) throws Exception {
        return run("exec Cashless initialize " + args, CARD);
    }

    /** Offline setup, the session changed, the service started with it; clear; online setup; missing values. */
    @Test
    public void initPluginUpdateSessionStartServiceClear() throws Exception {
        run("exec Cashless addTransactionListener {}");
        assertTrue(run(String.format(WRITE, "R1", 250), OFFLINE).contains("result Cashless.initPlugin OK"));
        // After updateSession, the service posts to a path ending in the new session S2, so the
        // change reaches the sender.
        assertTrue(run("exec Cashless updateSession {\"session\":\"S2\"}", "exec Cashless startService {}", "wait 2000")
                .contains("POST /tpe/pmeoffline/transaction/WEB002/12/S2 "));
        // clear forgets the setup, so a card operation then fails with Plugin non initialisé.
        assertTrue(run("exec Cashless clear {}", "exec Cashless initialize {\"action\":\"debit\"}")
                .contains("ERROR \"Plugin non initialisé\""));
        assertTrue(run(ONLINE).contains("result Cashless.initPlugin OK"));
        // A setup that is not online and gives only an id is refused with the list of required
        // values.
        assertTrue(run("exec Cashless initPlugin {\"merchant\":12,\"apikey\":\"AK\",\"session\":\"S1\",\"serial\":\"SN1\",\"id\":7}")
                .contains("ERROR \"L'id, le nom, le salt et la clé de l'évènnement sont obligatoires !\""));
    }

    /** By Android NFC: every operation on one card, its balance kept on the card, a debit beyond it refused. */
    @Test
    public void cardOperationsByAndroidNfc() throws Exception {
        run("exec Cashless addScanListener {}", OFFLINE);
        String credit = initialize("{\"action\":\"credit\",\"amount\":2000}");
        // The scan listener's answers are numbered, and this one credit produces answers 1 and 2.
        assertTrue(credit, credit.contains("result Cashless.addScanListener OK 1\n"));
        // The first credit of a blank card pays the 100 fee: crediting 2000 leaves 1900.
        assertTrue(credit.contains("{\"Type\":2,\"Montant\":2000,\"SoldeBadge\":1900,\"Frais\":100,\"Code\":\""));
        assertTrue(credit.contains("result Cashless.addScanListener OK 2\n"));
        // Debiting 500 from 1900 leaves 1400, with no fee.
        assertTrue(initialize("{\"action\":\"debit\",\"amount\":500}").contains("\"Type\":1,\"Montant\":500,\"SoldeBadge\":1400,\"Frais\":0"));
        // 5000 exceeds the 1400 balance, so it is refused with code 100 and the remaining 14,00 €.
        assertTrue(initialize("{\"action\":\"debit\",\"amount\":5000}").contains("ERROR {\"error\":\"Solde insuffisant ! Il reste 14,00 € sur cette carte.\",\"code\":100"));
        // Cancelling the 500 debit on the same uid restores 1900; on a different uid it gets code
        // 10.
        assertTrue(initialize("{\"action\":\"cancel_debit\",\"amount\":500,\"uid\":\"04A1B2C3D4E5F6\"}").contains("\"Type\":4,\"Montant\":500,\"SoldeBadge\":1900"));
        assertTrue(initialize("{\"action\":\"cancel_debit\",\"amount\":500,\"uid\":\"04FFFFFFFFFFFF\"}").contains("\"code\":10"));
        // Crediting 1000 gives 2900, and cancelling that credit returns to 1900.
        assertTrue(initialize("{\"action\":\"credit\",\"amount\":1000}").contains("\"Type\":2,\"Montant\":1000,\"SoldeBadge\":2900"));
        assertTrue(initialize("{\"action\":\"cancel_credit\",\"amount\":1000,\"uid\":\"04A1B2C3D4E5F6\"}").contains("\"Type\":3,\"Montant\":1000,\"SoldeBadge\":1900"));
        // refill credits refillAmount and then debits amount in one tap: 1900 + 1000 = 2900, then
        // 2900 − 300 = 2600, both returned in one array.
        assertTrue(initialize("{\"action\":\"refill\",\"refillAmount\":1000,\"amount\":300}")
                .contains("[{\"Type\":58,\"Montant\":1000,\"SoldeBadge\":2900,\"Frais\":0,\"Uid\":\"04A1B2C3D4E5F6\"},{\"Type\":1,\"Montant\":300,\"SoldeBadge\":2600"));
        // retry returns the last debit again, and the balance stays at 2600, as the read below
        // confirms.
        assertTrue(initialize("{\"action\":\"retry\"}").contains("\"Type\":1,\"Montant\":300,\"SoldeBadge\":2600"));
        // With no action, the card is read: balance, last, uid, data and its transaction history.
        String read = initialize("{}");
        assertTrue(read, read.contains("{\"solde\":2600,\"last\":2,\"uid\":\"04A1B2C3D4E5F6\",\"data\":\"0000"));
        assertTrue(read.contains("\"transactions\":[{\"date\":"));
        // cancel_frais for the whole balance of 2600 empties the card, as the next read shows 0.
        assertTrue(initialize("{\"action\":\"cancel_frais\",\"amount\":2600,\"uid\":\"04A1B2C3D4E5F6\"}").contains("result Cashless.initialize OK \"OK\""));
        assertTrue(initialize("{}").contains("{\"solde\":0,"));
        // 2 (activation, fees) + 7 card writes + 2 (cancelled activation)
        assertTrue(run("exec CashlessTransaction getNumberOfTransactions {}").contains("OK 11"));
    }

    /** With isPax: a blank card is set up on a first tap and credited (refilled, with a debit) on the next; debit, refusal, read. */
    @Test
    public void cardOperationsByPaxReader() throws Exception {
        run("device pax", "exec Cashless addScanListener {}", OFFLINE);
        // With isPax, a blank card needs two taps, each followed by a wait: the first sets the
        // card up and the second credits it.
        String credit = run("exec Cashless initialize {\"action\":\"credit\",\"amount\":2000,\"isPax\":true}", CARD, "wait 1500", CARD, "wait 1500");
        assertTrue(credit, credit.contains("{\"Type\":2,\"Montant\":2000,\"SoldeBadge\":1900,\"Frais\":100"));
        // Debiting 700 from 1900 leaves 1200, and 7000 is then refused with code 100.
        assertTrue(run("exec Cashless initialize {\"action\":\"debit\",\"amount\":700,\"isPax\":true}", CARD, "wait 1500")
                .contains("\"Type\":1,\"Montant\":700,\"SoldeBadge\":1200"));
        assertTrue(run("exec Cashless initialize {\"action\":\"debit\",\"amount\":7000,\"isPax\":true}", CARD, "wait 1500").contains("\"code\":100"));
        assertTrue(run("exec Cashless initialize {\"isPax\":true}", CARD, "wait 1500").contains("{\"solde\":1200,\"last\":3,"));
        // A new card gets refill then debit: 1000 less the 100 fee gives 900, and debiting 300
        // gives 600.
        assertTrue(run("exec Cashless initialize {\"action\":\"refill\",\"refillAmount\":1000,\"amount\":300,\"isPax\":true}", "card nfc 04B1B2C3D4E5F6",
                "wait 1500", "card nfc 04B1B2C3D4E5F6", "wait 1500").contains("[{\"Type\":58,\"Montant\":1000,\"SoldeBadge\":900,\"Frais\":100,"
                + "\"Uid\":\"04B1B2C3D4E5F6\"},{\"Type\":1,\"Montant\":300,\"SoldeBadge\":600,"));
    }

    /** The database exported to Downloads, then emptied. */
    @Test
    public void resetAndExportDatabase() throws Exception {
        // One transaction is stored so that the export is not empty.
        run(OFFLINE, String.format(WRITE, "R1", 250));
        assertTrue(run("exec Cashless exportDatabase {}").contains("result Cashless.exportDatabase OK"));
        // Exports go to the public Downloads folder with the prefix export_myterminal_cashless_,
        // and exactly one is expected.
        File[] exports = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((d, n) -> n.startsWith("export_myterminal_cashless_"));
        assertEquals(1, exports.length);
        assertTrue(exports[0].length() > 0);
        assertTrue(run("exec Cashless resetDatabase {}").contains("result Cashless.resetDatabase OK"));
        // resetDatabase removes the stored transactions.
        assertTrue(run("exec CashlessTransaction getNumberOfTransactions {}").contains("OK 0"));
    }

    /** The transaction listener hears what is left to send once the service has sent. */
    @Test
    public void transactionListener() throws Exception {
        run("exec Cashless addTransactionListener {}", OFFLINE, String.format(WRITE, "R1", 250), String.format(WRITE, "R2", 300));
        // Once both stored transactions are sent, the listener reports nothing left: count 0 and
        // ca 0.
        assertTrue(run("exec Cashless startService {}", "wait 3000").contains("result Cashless.addTransactionListener OK {\"count\":0,\"ca\":0}"));
    }

    /** The local transactions: write, count, list, delete. */
    @Test
    public void cashlessTransactions() throws Exception {
        run(String.format(WRITE, "R1", 250), String.format(WRITE, "R2", 1000));
        // getNbTransactions gives the count and the sum of amounts: 250 + 1000 = 1250.
        assertTrue(run("exec CashlessTransaction getNbTransactions {}").contains("OK {\"count\":2,\"ca\":1250}"));
        assertTrue(run("exec CashlessTransaction getNumberOfTransactions {}").contains("OK 2"));
        String list = run("exec CashlessTransaction getTransactions {}");
        // Listing maps event_id to IDProgram and mode_reg to ModeReg.
        assertTrue(list, list.contains("[{\"privateId\":1,\"Reference\":\"R1\",\"Type\":1,\"IDProgram\":7,\"ModeReg\":\"P\",\"Montant\":250,"));
        assertTrue(list.contains("{\"privateId\":2,\"Reference\":\"R2\""));
        // ids is a JSON array given as a string.
        String left = run("exec CashlessTransaction deleteTransactions {\"ids\":\"[1]\"}", "exec CashlessTransaction getAllTransactions {}");
        assertTrue(left.contains("OK [{\"privateId\":2,") && !left.contains("\"R1\""));
        assertTrue(run("exec CashlessTransaction deleteAllTransactions {}", "exec CashlessTransaction getNumberOfTransactions {}").contains("OK 0"));
        assertTrue(run("exec CashlessTransaction nothing {}").contains("INVALID_ACTION"));
    }

    /** An outside app's messages to CashlessService, offline then online, and the replies. */
    @Test
    public void cashlessServiceMessages() throws Exception {
        // Before any setup, message 0 replies with status 0 and code 1. After OFFLINE, it replies
        // 1 with data offline.
        assertTrue(run("message CashlessService 0 {}").contains("reply 0 {\"action\":0,\"code\":1,"));
        run(OFFLINE);
        assertTrue(run("message CashlessService 0 {}").contains("reply 1 {\"action\":0,\"data\":\"offline\"}"));
        // Message 1 with a ticket and amountMax 3000 replies with that amount. A second one
        // without amountMax gets code 21.
        assertTrue(run("message CashlessService 1 {\"userdata\":\"BILLET-42\",\"amountMax\":3000}", "wait 1000")
                .contains("reply 1 {\"action\":1,\"data\":\"3000\"}"));
        assertTrue(run("message CashlessService 1 {\"userdata\":\"BILLET-43\"}").contains("\"code\":21"));
        // Message 2 succeeds once, and repeating it gives code 22; message 1 can then be sent
        // again.
        assertTrue(run("message CashlessService 2 {}", "wait 1000").contains("reply 1 {\"action\":2}"));
        assertTrue(run("message CashlessService 2 {}").contains("\"code\":22"));
        assertTrue(run("message CashlessService 1 {\"userdata\":\"BILLET-42\",\"amountMax\":3000}", "wait 1000").contains("\"data\":\"3000\""));
        // Message 3 writes the card presented before it. The stored transaction is a 3000 credit
        // in mode X, leaving 3000 on the badge.
        assertTrue(run(CARD, "message CashlessService 3 {\"nfctag\":1,\"lock\":1}").contains("reply 1 {\"action\":3}"));
        assertTrue(run("exec CashlessTransaction getTransactions {}").contains("\"Type\":2,\"IDProgram\":7,\"ModeReg\":\"X\",\"Montant\":3000,\"SoldeBadge\":3000"));
        run(ONLINE, "message CashlessService 0 {}");
        // Online, linking ticket BILLET-9 to one card succeeds, and linking it to a second card
        // gets code 502.
        assertTrue(run("card nfc 04C1C2C3C4C5C6", "message CashlessService 4 {\"nfctag\":1,\"userdata\":\"BILLET-9\"}", "wait 1000")
                .contains("reply 1 {\"action\":4}"));
        assertTrue(run("card nfc 04D1C2C3C4C5C6", "message CashlessService 4 {\"nfctag\":1,\"userdata\":\"BILLET-9\"}", "wait 1000")
                .contains("reply 0 {\"action\":4,\"code\":502,\"message\":\"Le billet est déjà lié à un autre badge\"}"));
    }

    /** The service started by START sends the stored transactions and marks them sent. */
    @Test
    public void transactionServiceSends() throws Exception {
        run(String.format(WRITE, "R1", 250), String.format(WRITE, "R2", 300), OFFLINE);
        // Message 0 starts the sending, and both stored transactions go in one POST on the session
        // S1 path.
        String sent = run("message CashlessService 0 {}", "wait 2000");
        assertTrue(sent, sent.contains("POST /tpe/pmeoffline/transaction/WEB002/12/S1 {\"Transactions\":[{\"privateId\":1,\"Reference\":\"R1\""));
        // After sending, nothing counts as left to send, yet the rows stay in the table.
        assertTrue(run("exec CashlessTransaction getNbTransactions {}").contains("{\"count\":0,\"ca\":0}"));
        assertFalse(run("exec CashlessTransaction getNumberOfTransactions {}").contains("OK 0"));
    }
}

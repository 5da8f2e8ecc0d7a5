/*
 * Drives MainActivity's plugins through Host, which takes one text line per call and returns the
 * events it produced. Results are checked as text of the form "result Plugin.action STATUS
 * payload". The crud helper runs the same sequence of save, list, delete, count and clear over the
 * banking, donation, tip and transport sales tables. Other tests check that every configured
 * plugin is loaded and that the payment plugin answers through its callback link. Each test builds
 * its own Host in start.
 */
package com.valranix.myterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valranix.myterminal.host.Host;

import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, VivaWallet and the local sales tables, through MainActivity's plugins. */
@RunWith(RobolectricTestRunner.class)
public class BuildJobsTest {

    /**
     * Card-payment row template for String.format: the first placeholder is the amount and the
     * second is the transaction number.
     */
    private static final String CB = "{\"Type\":0,\"Resultat\":0,\"ModeReg\":\"CB\",\"Montant\":%d,\"Devise\":\"EUR\","
            + "\"Date\":\"2026-12-13\",\"NumTransac\":\"%s\",\"NumRemise\":\"001\",\"NumLogique\":\"01\",\"NumSerie\":\"123\","
            + "\"RangTPE\":\"1\",\"Origine\":\"caisse\",\"Application\":\"CB\",\"Carte\":{\"CodeType\":1,\"HashPAN\":\"AB12\"}}";

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    /** Plays the lines and returns the last event of the last one. */
    private String last(String... lines) throws Exception {
        List<String> events = null;
        // Each line replaces the list, so only the events of the last line are kept.
        for (String line : lines) events = host.run(line);
        // Requests that the library's timers of an earlier test still make are not this line's.
        events.removeIf(e -> e.startsWith("server acceptance."));
        // An empty string means the line left no event, which callers can compare against.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /** Save two rows, list all, delete the first, count, then empty the table and list. */
    private void crud(String plugin, String one, String suffix, String row1, String row2, String listed) throws Exception {
        // A successful save answers with the JSON string OK.
        assertEquals("result " + plugin + ".save" + one + " OK \"OK\"", last("exec " + plugin + " save" + one + " " + row1));
        last("exec " + plugin + " save" + one + " " + row2);
        String all = last("exec " + plugin + " getAll" + suffix + " {}");
        // The list must hold row2's marker and privateId 2. The delete below uses id 1, so the
        // helper relies on the two saves getting ids 1 and 2.
        assertTrue(all, all.contains(listed) && all.contains("\"privateId\":2"));
        last("exec " + plugin + " delete" + suffix + " {\"ids\":\"1\"}");
        // After id 1 is deleted, exactly one row is left, and get must still return the second
        // one.
        assertEquals("result " + plugin + ".getNumberOf" + suffix + " OK 1", last("exec " + plugin + " getNumberOf" + suffix + " {}"));
        assertTrue(last("exec " + plugin + " get" + suffix + " {}").contains("\"privateId\":2"));
        last("exec " + plugin + " deleteAll" + suffix + " {}");
        // After deleteAll, get answers with an empty array rather than an error.
        assertEquals("result " + plugin + ".get" + suffix + " OK []", last("exec " + plugin + " get" + suffix + " {}"));
    }

    @Test
    public void startLoadsEveryPluginOfConfigXml() {
        ConfigXmlParser config = new ConfigXmlParser();
        // Parses the activity's config.xml and requires every declared service to resolve to a
        // plugin of exactly the declared class.
        config.parse(host.activity());
        // An empty entry list would let the loop pass without checking anything, so it is rejected
        // first.
        assertFalse(config.getPluginEntries().isEmpty());
        for (PluginEntry entry : config.getPluginEntries()) {
            assertEquals(entry.pluginClass, host.plugin(entry.service).getClass().getName());
        }
    }

    @Test
    public void vivaWalletPaymentAnswersThroughItsCallbackLink() throws Exception {
        // Uses run instead of last because both events are checked. The first is the opened link,
        // carrying ref as clientTransactionId and the amount; the second is the plugin's answer.
        List<String> approved = host.run("exec VivaWallet payment {\"ref\":\"R1\",\"amount\":1250}");
        assertTrue(approved.get(0).startsWith("started vivapayclient://pay/v1?") && approved.get(0).contains("clientTransactionId=R1&amount=1250"));
        assertTrue(approved.get(1), approved.get(1).startsWith("result VivaWallet.payment OK {\"status\":\"success\"")
                && approved.get(1).contains("\"clientTransactionId\":\"R1\",\"amount\":\"1250\""));
        assertTrue(last("exec VivaWallet payment {\"ref\":\"R2\",\"action\":\"refund\",\"amount\":500}").startsWith("result VivaWallet.payment OK {\"status\":\"success\""));
        // A refund of 500 succeeds, but a refund of amount 0 must come back as ERROR with status
        // fail.
        String refused = last("exec VivaWallet payment {\"ref\":\"R3\",\"action\":\"refund\",\"amount\":0}");
        assertTrue(refused, refused.startsWith("result VivaWallet.payment ERROR {\"status\":\"fail\""));
    }

    @Test
    public void bankingTransactions() throws Exception {
        crud("Banking", "Transaction", "Transactions", String.format(CB, 1250, "000001"), String.format(CB, 300, "000002"), "\"Montant\":300");
        // A row missing its required keys answers JSON_EXCEPTION and is not saved.
        assertEquals("result Banking.saveTransaction JSON_EXCEPTION \"JSON error\"", last("exec Banking saveTransaction {\"Type\":0}"));
    }

    @Test
    public void bankingPreAuthTransactions() throws Exception {
        // Pre-authorisation rows use the keys montant, ref and trsAdviceIdentifier. Listing checks
        // that the second row's advice identifier comes back.
        crud("Banking", "PreAuthTransaction", "PreAuthTransactions", "{\"montant\":5000,\"ref\":\"P1\",\"trsAdviceIdentifier\":\"ADV1\"}",
                "{\"montant\":700,\"ref\":\"P2\",\"trsAdviceIdentifier\":\"ADV2\"}", "\"trsAdviceIdentifier\":\"ADV2\"");
        // With only montant given, the save fails with JSON_EXCEPTION.
        assertEquals("result Banking.savePreAuthTransaction JSON_EXCEPTION \"JSON error\"",
                last("exec Banking savePreAuthTransaction {\"montant\":5000}"));
    }

    @Test
    public void bankingTickets() throws Exception {
        // The second ticket has no content key, so it is listed with the text Aucun contenu under
        // Reference and Ticket.
        last("exec Banking saveTicket {\"ref\":\"T1\",\"content\":\"TICKET 1\"}", "exec Banking saveTicket {\"ref\":\"T2\",\"test\":1}");
        assertTrue(last("exec Banking getTickets {}").contains("\"Reference\":\"T2\",\"Ticket\":\"Aucun contenu\""));
        last("exec Banking deleteTickets {\"ids\":\"1\"}");
        assertEquals("result Banking.getNumberOfTickets OK 1", last("exec Banking getNumberOfTickets {}"));
        // Tickets have no deleteAllTickets action, so the plugin answers INVALID_ACTION.
        assertEquals("result Banking.deleteAllTickets INVALID_ACTION \"Invalid action\"", last("exec Banking deleteAllTickets {}"));
    }

    @Test
    public void donationTransactionsErrorsAndComplements() throws Exception {
        crud("Donation", "Transaction", "Transactions", "{\"type\":1,\"amount\":500,\"label\":\"Don\",\"ref\":\"D1\",\"userData\":\"u\"}",
                "{\"type\":1,\"amount\":800,\"label\":\"Don\",\"ref\":\"D2\"}", "\"Montant\":800");
        // A transaction error is answered OK but is not counted among the transactions, which stay
        // at 0 after crud cleared the table.
        assertEquals("result Donation.saveTransactionError OK \"OK\"",
                last("exec Donation saveTransactionError {\"amount\":500,\"label\":\"Don\",\"devise\":\"EUR\",\"date\":\"2026-12-13\"}"));
        assertEquals("result Donation.getNumberOfTransactions OK 0", last("exec Donation getNumberOfTransactions {}"));
        // Complement actions put the plural on the first word, for example
        // saveTransactionComplement but getAllTransactionsComplement.
        crud("Donation", "TransactionComplement", "TransactionsComplement", "{\"ref\":\"D1\",\"content\":\"Merci\"}", "{\"ref\":\"D2\",\"content\":\"Bravo\"}",
                "\"Complement\":\"Bravo\"");
    }

    @Test
    public void tipTransactions() throws Exception {
        // userData is listed as IDCampagne and waiter is listed as NumServeur.
        crud("Tip", "Transaction", "Transactions", "{\"type\":1,\"amount\":200,\"label\":\"Pourboire\",\"ref\":\"TP1\",\"userData\":\"7\",\"waiter\":3}",
                "{\"type\":1,\"amount\":150,\"label\":\"Pourboire\",\"ref\":\"TP2\",\"userData\":\"7\",\"waiter\":4}", "\"NumServeur\":4,\"IDCampagne\":7");
        // Any unknown action answers INVALID_ACTION.
        assertEquals("result Tip.frobnicate INVALID_ACTION \"Invalid action\"", last("exec Tip frobnicate {}"));
    }

    @Test
    public void transdevTransactions() throws Exception {
        // idProduct is listed as IDArticle.
        crud("Transdev", "Transaction", "Transactions", "{\"type\":1,\"ref\":\"TR1\",\"total\":900,\"idProduct\":4,\"label\":\"Ticket\",\"amount\":450,\"quantity\":2}",
                "{\"type\":1,\"ref\":\"TR2\",\"total\":300,\"idProduct\":5,\"label\":\"Ticket\",\"amount\":300,\"quantity\":1}", "\"IDArticle\":5");
        assertEquals("result Transdev.saveTransactionError OK \"OK\"",
                last("exec Transdev saveTransactionError {\"ref\":\"TR3\",\"label\":\"Ticket\",\"devise\":\"EUR\",\"date\":\"2026-12-13\"}"));
        // As with donations, a saved transaction error does not count as a transaction.
        assertEquals("result Transdev.getNumberOfTransactions OK 0", last("exec Transdev getNumberOfTransactions {}"));
    }
}

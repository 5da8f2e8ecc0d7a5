/*
 * Starts the two activities by intent with JSON extras and reads their finish lines from the
 * events Host reports. start selects the card-reader device and saves one login. Its merchant id
 * 12, session S1 and serial SN1 reappear in the request paths and bodies checked below.
 */
package com.valranix.myterminal;

import static org.junit.Assert.assertTrue;

import com.valranix.myterminal.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CashlessActivity and ETicketActivity started by an outside app for a result. */
@RunWith(RobolectricTestRunner.class)
public class CashlessActivitiesTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.run("device pax");
        host.run("exec CissAndroid saveLogins [{\"env\":0,\"merchantId\":\"12\",\"apiKey\":\"AK\",\"rank\":\"1\",\"session\":\"S1\",\"serial\":\"SN1\"}]");
    }

    /**
     * Collects the events of every line, one per line, so a check can match anything from the
     * whole sequence.
     */
    private String run(String... lines) throws Exception {
        StringBuilder all = new StringBuilder();
        for (String line : lines) for (String e : host.run(line)) all.append(e).append('\n');
        return all.toString();
    }

    /** The session expired and renewed, the badge read, its info asked, the debit made; then a debit beyond its balance refused. */
    @Test
    public void cashlessActivityDebitsTheBadge() throws Exception {
        // An empty session is saved first, so the debit has to fetch a new one through the
        // sessionjs request.
        run("exec CissAndroid updateSession [\"\"]");
        String paid = run("start com.valranix.myterminal.CashlessActivity {\"amount\":\"1250\"}", "card nfc 04A1B2C3D4E5F8", "wait 1500");
        assertTrue(paid, paid.contains("GET /tpe/sessionjs/12/"));
        assertTrue(paid.contains("POST /tpe/badge/infos/WEB002/12/12-"));
        // The badge id sent is the card uid prefixed with B, and the amount extra "1250" is sent
        // as the number 1250.
        assertTrue(paid.contains(" {\"Debit\":{\"NumSerie\":\"SN1\",\"IDBadge\":\"B04A1B2C3D4E5F8\",\"Montant\":1250}}"));
        assertTrue(paid.contains("activity CashlessActivity finished RESULT_OK"));
        // A debit of 4000 is cancelled with the balance message. After server down, the same debit
        // of 1250 is cancelled with the generic error.
        assertTrue(run("start com.valranix.myterminal.CashlessActivity {\"amount\":\"4000\"}", "card nfc 04A1B2C3D4E5F8", "wait 1500")
                .contains("activity CashlessActivity finished RESULT_CANCELED {} Solde insuffisant"));
        assertTrue(run("server down", "start com.valranix.myterminal.CashlessActivity {\"amount\":\"1250\"}", "card nfc 04A1B2C3D4E5F8", "wait 1500")
                .contains("activity CashlessActivity finished RESULT_CANCELED {} Une erreur est survenue"));
    }

    /** The ticket shown, printed, mailed (a bad address refused first), then exit. */
    @Test
    public void eTicketPrintedAndMailed() throws Exception {
        assertTrue(run("start com.valranix.myterminal.ETicketActivity {\"text\":\"BUVETTE\\nTotal 6,00 EUR\"}", "click print", "wait 2500")
                .contains("print pax: BUVETTE\nTotal 6,00 EUR"));
        // An invalid address gives a toast and nothing is sent; the next address typed is the one
        // sent.
        assertTrue(run("click e_ticket", "type email pas-une-adresse", "click send").contains("toast L'adresse email n'est pas valide"));
        String sent = run("type email client@exemple.fr", "click send");
        // Each line of the text extra becomes one Msg entry, in order.
        assertTrue(sent, sent.contains("POST /tpe/mail/12/S1 {\"Objet\":\"Votre e-ticket\",\"Lignes\":[{\"Msg\":\"BUVETTE\"},{\"Msg\":\"Total 6,00 EUR\"}],"));
        assertTrue(sent.contains("toast E-Ticket envoyé"));
        assertTrue(run("click exit").contains("activity ETicketActivity finished RESULT_OK"));
    }
}

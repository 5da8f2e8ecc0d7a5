/*
 * Checks the card-payment plugin through Host lines and the device SDK through direct calls, after
 * start selects the ingenico device. The Host subclass copies every print event into printed,
 * because SDK calls made outside host.run return no event list; lastPrint reads the newest of
 * them. SDK calls go through off, which runs them on a worker thread while pumping the main
 * looper. This way, callbacks posted to the main thread are delivered before the result is read.
 */
package com.valranix.myterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.device.printer.IPrinter;
import com.alnolix.sdk.device.printer.IPrinterEventListener;
import com.alnolix.sdk.device.printer.Printer;
import com.alnolix.sdk.device.printer.data.PrinterResult;
import com.alnolix.sdk.financialservices.FinancialServices;
import com.alnolix.sdk.financialservices.IFinancialServices;
import com.alnolix.sdk.financialservices.data.PrintReportInputData;
import com.alnolix.sdk.financialservices.data.SettlementInputData;
import com.alnolix.sdk.financialservices.data.SettlementResult;
import com.alnolix.sdk.internal.ErrorCodes;
import com.alnolix.sdk.transaction.ITransaction;
import com.alnolix.sdk.transaction.ITransactionDoneListener;
import com.alnolix.sdk.transaction.Transaction;
import com.alnolix.sdk.transaction.constants.TransactionTypes;
import com.alnolix.sdk.transaction.data.RecoveryInputData;
import com.alnolix.sdk.transaction.data.ReprintInputData;
import com.alnolix.sdk.transaction.data.ReviewInputData;
import com.alnolix.sdk.transaction.data.TransactionInputData;
import com.alnolix.sdk.transaction.data.TransactionResult;
import com.alnolix.sdk.transaction.data.TransactionStatus;
import com.valranix.myterminal.host.Host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Ingenico plugin and the SDK, against the payment service and USDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoJobsTest {

    private Host host;
    /**
     * Application context, taken once the activity exists; the SDK instances are fetched with it.
     */
    private Context context;
    /** What the stand-ins printed during the SDK calls made outside host lines. */
    private final List<String> printed = new ArrayList<>();

    @Before
    public void start() throws Exception {
        host = new Host() {
            @Override
            public void emit(String event) {
                // Keeps the normal event flow and only adds print events to printed.
                super.emit(event);
                if (event.startsWith("print ")) printed.add(event);
            }
        };
        host.run("device ingenico");
        context = host.activity().getApplicationContext();
    }

    private String lastPrint() {
        // Reads the newest print; callers use it only after a call that prints.
        return printed.get(printed.size() - 1);
    }

    private String last(String line) throws Exception {
        List<String> events = host.run(line);
        // Requests that the library's timers of an earlier test still make are not this line's.
        events.removeIf(e -> e.startsWith("server acceptance."));
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /** Runs an SDK call off the main thread (the SDK refuses it), running the main looper meanwhile. */
    private static <T> T off(Callable<T> call) throws Exception {
        // FutureTask lets the loop poll for completion and still rethrow the call's own exception.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            // Idles the main looper while waiting, so work the SDK posts to the main thread runs
            // while the call waits on it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle delivers anything posted just before the task ended.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so tests can catch the SDK's own exception type.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void nfcReadsThePresentedCardAndRefusesOtherCards() throws Exception {
        host.run("exec Ingenico startNfc []");
        // Stops the running search. A card presented afterwards then gives no result event, so
        // last returns an empty string.
        assertEquals("result Ingenico.stopNfc OK \"OK\"", last("exec Ingenico stopNfc []"));
        assertEquals("", last("card usdk 04A1B2C3D4E5F6")); // the stopped search reports no card
        // The card still on the reader is read by the next start, which answers with its first
        // four bytes: 04A1B2C3D4E5F6 gives 04A1B2C3.
        assertEquals("result Ingenico.startNfc OK \"04A1B2C3\"", last("exec Ingenico startNfc []"));
        host.run("card usdk 3B8F80 1");
        // The card presented just before is answered by this start with the unsupported-card
        // error.
        assertEquals("result Ingenico.startNfc ERROR \"NFC error: Type de carte non supporté\"", last("exec Ingenico startNfc []"));
    }

    @Test
    public void paymentApprovedDeclinedAndRefused() throws Exception {
        // amount is in cents, so 1250 is reported as 12.50, and reference comes back as
        // transactionId.
        String ok = last("exec Ingenico payment [{\"amount\":1250,\"type\":\"0\",\"reference\":\"CMD-42\"}]");
        assertTrue(ok, ok.contains("\"status\":\"TXN_STATUS_TXN_APPROVED\"") && ok.contains("\"transactionId\":\"CMD-42\"")
                && ok.contains("\"amount\":\"12.50\"") && ok.contains("\"maskedPan\":\"497010******7890\"") && ok.contains("\"serviceClassName\":\"CB\""));
        // The larger amount of 150000 ends declined rather than with an error.
        String declined = last("exec Ingenico payment [{\"amount\":150000,\"type\":\"0\",\"reference\":\"CMD-43\"}]");
        assertTrue(declined, declined.contains("\"status\":\"TXN_STATUS_TXN_DECLINED\""));
        // Type 64 gets no transaction status at all, only a refusal message, still answered OK.
        assertEquals("result Ingenico.payment OK {\"message\":\"Opération refusée\"}",
                last("exec Ingenico payment [{\"amount\":1250,\"type\":\"64\",\"reference\":\"CMD-44\"}]"));
    }

    @Test
    public void printPrintsTheImageThenTheLines() throws Exception {
        // A 2x1 PNG: one black pixel, one white.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAAAAADRSSBWAAAAC0lEQVR4nGNg+A8AAQIBAEK+vGgAAAAASUVORK5CYII=";
        // Entries in lines may be JSON objects given as strings or plain text; the image is
        // base64.
        List<String> events = host.run("exec Ingenico print [{\"lines\":[\"{\\\"text\\\":\\\"Merci\\\"}\",\"Total\"],\"image\":\"" + png + "\"}]");
        // The first event is the source image as decoded, and the last is the plugin's answer.
        assertEquals(Arrays.asList("print ingenico: image 2x1, 1 points noirs", "result Ingenico.print OK \"OK\""),
                Arrays.asList(events.get(0), events.get(events.size() - 1)));
        // The second print is the image scaled to a width of 370 with at least one black point;
        // its height is not fixed here.
        assertTrue(events.toString(), events.get(1).matches("print ingenico: image 370x\\d+, [1-9]\\d* points noirs"));
    }

    @Test
    public void transactionCallsOfTheSdk() throws Exception {
        ITransaction t = Transaction.getInstance(context);
        assertEquals("[Currency{code=EUR, numericCode=978, minorUnit=2}]", off(t::getAvailableCurrencies).toString());
        assertEquals(Arrays.asList(0, 2, 32), off(t::getAvailableTransactionTypes));
        assertEquals("Remboursement", off(t::getAvailableTransactionTypeList).get(2).getLabel());
        assertEquals(Arrays.asList(0), off(t::getAvailablePaymentMeans));
        assertEquals("Carte bancaire", off(t::getAvailablePaymentMeansList).get(0).getLabel());
        assertEquals("1234567", off(t::getMerchantsList).get(0).getMerchantId());
        assertEquals("CB", off(t::getAcquirersList).get(0).getAcquirers().get(0).getAcquirerId());
        // The setter returns nothing, so the lambda returns null to fit Callable.
        off(() -> { t.setVisualImpairmentMode(true); return null; });
        assertTrue(off(t::getVisualImpairmentMode));
        // With no transaction running, abort reports false.
        assertFalse(off(t::abortOngoingTransaction));

        // progress, done and asked record what the three listeners receive during start.
        List<String> progress = new ArrayList<>();
        List<TransactionResult> done = new ArrayList<>();
        ITransactionDoneListener listener = done::add;
        t.setProgressStateListener((percent, message) -> progress.add(percent + " " + message));
        List<Long> asked = new ArrayList<>();
        // Receives the tags requested in the input data; the test records their keys and returns
        // 0.
        t.setCustomProcessingListener(data -> {
            asked.addAll(data.getTags().keySet());
            return 0;
        });
        t.registerTransactionDoneListener(listener);
        TransactionInputData input = TransactionInputData.builder().setAmount(new BigDecimal("20.00")).setCurrency(978L)
                .setTransactionId("T-1").setCustomProcessingRequiredTags(Arrays.asList(0x9F26L)).build();
        // The recovery id is kept for recover below. By the time off returns, the done listener
        // has already been called.
        Integer recoveryId = off(() -> t.start(input)).getRecoveryId();
        assertEquals(TransactionStatus.TXN_STATUS_TXN_APPROVED, done.get(0).getStatus());
        assertEquals(Arrays.asList(0x9F26L), asked);
        // Progress comes as a percent and a message: 50 while reading the card, then 100 with the
        // final status.
        assertEquals(Arrays.asList("50 Lecture carte", "100 TXN_STATUS_TXN_APPROVED"), progress);
        // review, reprint and recover return the same result the done listener got, found by
        // transaction id or by recovery id.
        assertEquals(done.get(0), off(() -> t.review(ReviewInputData.create("T-1"))));
        assertEquals(done.get(0), off(() -> t.reprint(ReprintInputData.create("T-1"))));
        assertEquals(done.get(0), off(() -> t.recover(RecoveryInputData.create(recoveryId))));
        try {
            // An unknown transaction id throws with ERR_NOT_FOUND; fail runs only if no exception
            // comes.
            off(() -> t.review(ReviewInputData.create("T-404")));
            fail();
        } catch (IngenicoException e) {
            assertEquals(ErrorCodes.ERR_NOT_FOUND, e.getErrorCode());
            assertEquals("The element searched was not found", e.getMessage());
        }
        t.unregisterTransactionDoneListener(listener);
        t.setCustomProcessingListener(null);
        t.setProgressStateListener(null);
    }

    @Test
    public void printerCallsOfTheSdk() throws Exception {
        IPrinter printer = Printer.getInstance(context);
        List<PrinterResult> results = new ArrayList<>();
        IPrinterEventListener listener = results::add;
        printer.registerPrinterEventListener(listener);
        // The printer width is 384 dots, so one row takes 48 bytes; the image buffers below are
        // sized 48 bytes per row.
        assertEquals(Integer.valueOf(384), off(printer::getConfig).getPrintingWidth());
        assertFalse(off(printer::getState).getPrintingState());
        byte[] image = new byte[48 * 10];
        // 0x81 sets the first and last bits of the first byte, so the image holds exactly 2 black
        // points.
        image[0] = (byte) 0x81;
        assertTrue(off(() -> printer.print(image, 384, 10, 3)).isAccepted());
        assertEquals("print ingenico: image 384x10, 2 points noirs, 3 lignes d'avance", lastPrint());
        // A 4000-row all-black image is printed in two pieces, and its black points count 384 ×
        // 4000 = 1536000.
        byte[] big = new byte[48 * 4000];
        Arrays.fill(big, (byte) 0xFF);
        assertTrue(off(() -> printer.print(big, 384, 4000, 2)).isAccepted());
        assertEquals(Arrays.asList("print ingenico: morceau 1/2", "print ingenico: morceau 2/2",
                "print ingenico: image 384x4000, 1536000 points noirs, 2 lignes d'avance"),
                printed.subList(printed.size() - 3, printed.size()));
        // The last printer event reports not printing, so printing had ended by the time the call
        // returned.
        assertEquals(Boolean.FALSE, results.get(results.size() - 1).getPrintingState());
        // A width of 400 does not match the printer's 384, so the print is not accepted.
        assertFalse(off(() -> printer.print(image, 400, 10)).isAccepted());
        printer.unregisterPrinterEventListener(listener);
    }

    @Test
    public void financialServicesCallsOfTheSdk() throws Exception {
        IFinancialServices fs = FinancialServices.getInstance(context);
        ITransaction t = Transaction.getInstance(context);
        List<SettlementResult> settled = new ArrayList<>();
        List<Long> reports = new ArrayList<>();
        fs.registerSettlementDoneListener(settled::add);
        fs.registerPrintReportEventListener(reports::add);
        SettlementInputData settlement = SettlementInputData.builder().setMerchantId("1234567").setAcquirerId("CB").setSettlementType(0).build();
        // A first settlement is requested before any transaction. It fills settled.get(0), and
        // only the second settlement is checked.
        off(() -> fs.settlementSendRequest(settlement));
        // One sale of 10.00 and one refund of 2.00 feed the report and the settlement below.
        off(() -> t.start(TransactionInputData.builder().setAmount(new BigDecimal("10.00")).setTransactionId("F-1").build()));
        off(() -> t.start(TransactionInputData.builder().setAmount(new BigDecimal("2.00")).setTransactionId("F-2").setTransactionType(TransactionTypes.REFUND).build()));
        assertEquals("Totaux", off(fs::getAvailablePrintReportsRequest).get(1).getLabel());
        // Report id 2 prints the debit and credit totals: one debit of 10.00 and one credit of
        // 2.00.
        assertTrue(off(() -> fs.printReport(PrintReportInputData.create("1234567", 2L))).isRequestAccepted());
        assertEquals("print ingenico: total 1 débits 10.00 EUR, 1 crédits 2.00 EUR", lastPrint());
        // The report listener receives 0 exactly once.
        assertEquals(Arrays.asList(0L), reports);
        assertTrue(off(() -> fs.settlementSendRequest(settlement)).isRequestAccepted());
        // The second settlement reports error 0, and its current session carries the 10.00 debit.
        assertEquals(Long.valueOf(0), settled.get(1).getError());
        assertEquals(new BigDecimal("10.00"), settled.get(1).getMerchants().get(0).getAcquirers().get(0).getCurrencies().get(0)
                .getCurrentSession().getBalance().getDebitAmount());
        // Report id 9 is not accepted.
        assertFalse(off(() -> fs.printReport(PrintReportInputData.create("1234567", 9L))).isRequestAccepted());
        fs.unregisterSettlementDoneListener(null);
        fs.clearPrintReportEventListener();
    }
}

/*
 * Robolectric tests that drive a scripted Host with text lines and compare the event strings it
 * returns against expected values. Lines such as "exec Pax …" call the Pax plugin, while "card",
 * "uart" and "wait" lines feed simulated hardware input and let time pass so that asynchronous
 * results arrive. Each test starts from a new Host switched to the PAX device, then plays lines
 * through run or last. The final test skips the Host scripting, calls BaseLinkApi directly, and
 * captures the messages the base receives through Terminal.out.
 */
package fr.valranix.pax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pax.baselink.api.BBtManageParam;
import com.pax.baselink.api.BWifiManageParam;
import com.pax.baselink.api.BaseLinkApi;
import com.pax.baselink.api.BaseResp;
import com.pax.baselink.api.EFileType;
import com.pax.baselink.api.EPortType;
import com.pax.baselink.api.EWifiManageType;
import com.pax.baselink.listener.BUpdateFirmwareListener;
import com.pax.neptunelite.api.Terminal;
import com.valranix.myterminal.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Pax plugin through MainActivity on a PAX terminal, and the bundled BaseLinkApi on the base. */
@RunWith(RobolectricTestRunner.class)
public class PaxJobsTest {

    /**
     * Replaced before every test, so state kept inside the Host does not carry between tests.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // Must come before any "exec Pax" line, which the tests expect to reach the PAX plugin.
        host.run("device pax");
    }

    /** Plays the lines and returns the events of all of them. */
    private List<String> run(String... lines) throws Exception {
        List<String> events = new ArrayList<>();
        // Each host.run call returns the events of one line, and they are appended in playing
        // order.
        for (String line : lines) events.addAll(host.run(line));
        return events;
    }

    private String last(String... lines) throws Exception {
        List<String> events = run(lines);
        // Requests that the library's timers of an earlier test still make are not this line's.
        events.removeIf(e -> e.startsWith("server acceptance."));
        // Returns an empty string when nothing is left, so a silent line fails an equality check
        // instead of throwing on the index.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    @Test
    public void swipeGivesTrack2() throws Exception {
        // A full track with "=" beeps, then returns the track text unchanged; the "wait 300" gives
        // the asynchronous result time to arrive.
        assertEquals(Arrays.asList("beep 150 ms", "result Pax.startSwipe OK \"4970101234567890=30122011234\""),
                run("exec Pax startSwipe {}", "card swipe 4970101234567890=30122011234", "wait 300"));
        // The short track "49701012" has no "=" separator and ends in a read card error.
        assertEquals("result Pax.startSwipe ERROR \"read card error\"", last("exec Pax startSwipe {}", "card swipe 49701012", "wait 300"));
        // After stopSwipe, a swiped card must produce no event at all.
        assertEquals(Arrays.asList(), run("exec Pax stopSwipe {}", "card swipe 4970101234567890=3012", "wait 300"));
    }

    @Test
    public void nfcGivesUid() throws Exception {
        // The tapped UID "04a1b2c3d4e580" comes back in upper case as "04A1B2C3D4E580".
        assertEquals(Arrays.asList("beep 150 ms", "result Pax.startNfc OK \"04A1B2C3D4E580\""),
                run("exec Pax startNfc {}", "card picc 04a1b2c3d4e580", "wait 1200"));
        // Stopping before the tap leaves no beep and no result.
        assertEquals(Arrays.asList(), run("exec Pax startNfc {}", "exec Pax stopNfc {}", "card picc 04A1B2C3", "wait 1200"));
    }

    @Test
    public void termInfoAndSystemBars() throws Exception {
        // Values come from the Robolectric environment, which is why MODEL reads "robolectric" and
        // SN reads "unknown".
        assertEquals("result Pax.getTermInfo OK {\"MODEL\":\"robolectric\",\"SN\":\"unknown\",\"AP_VER\":\"15\"}",
                last("exec Pax getTermInfo {}"));
        // lockApp disables and hides both bars, and unlockApp reverses each step in the same
        // order.
        assertEquals(Arrays.asList("navigation bar disabled", "navigation bar hidden", "status bar disabled", "status bar hidden"),
                run("exec Pax lockApp {}"));
        assertEquals(Arrays.asList("navigation bar enabled", "navigation bar shown", "status bar enabled", "status bar shown"),
                run("exec Pax unlockApp {}"));
    }

    @Test
    public void serialPortTalksToTheBorne() throws Exception {
        // Starting the listener before setupSerialPort fails.
        assertTrue(last("exec Pax startCommListener {}").startsWith("result Pax.startCommListener ERROR \"Start comm listener error"));
        assertTrue(last("exec Pax getSerialPortList {}").contains("{\"text\":\"USB\",\"value\":11}"));
        // The received frame is acknowledged to the peer and its payload is returned as the
        // listener's result.
        assertEquals(Arrays.asList("uart peer: ACK", "result Pax.startCommListener OK \">B12,OK\""),
                run("exec Pax setupSerialPort {\"baudRate\":\"115200\"}", "exec Pax startCommListener {}", "uart frame >B12,OK", "wait 300"));
        // A frame sent with a bad LRC is NACKed and gives no result.
        assertEquals(Arrays.asList("uart peer: NACK"), run("uart badlrc >B13", "wait 300"));
        assertEquals(Arrays.asList("uart peer <- >P1500"), run("exec Pax sendSerialPortMessage {\"data\":\">P1500\"}", "wait 300"));
        // While stopped, >B14 is not lost: it is delivered once the listener restarts below.
        assertEquals(Arrays.asList(), run("exec Pax stopCommListener {}", "uart frame >B14", "wait 300"));
        // the two frames sent while stopped come in one chunk; ACKs and results may interleave
        List<String> both = run("uart frame >B15", "exec Pax startCommListener {}", "wait 300");
        // Natural order makes the check independent of how ACKs and results interleave, and
        // "result" sorts before "uart".
        both.sort(null);
        assertEquals(Arrays.asList("result Pax.startCommListener OK \">B14\"", "result Pax.startCommListener OK \">B15\"", "uart peer: ACK", "uart peer: ACK"), both);
    }

    @Test
    public void neptingLoginPaymentsReportRequestLogout() throws Exception {
        // Logout without a prior login reports GLOBAL_STATUS 4.
        assertTrue(last("exec Pax logout {}").contains("ERROR {\"GLOBAL_STATUS\":\"4\""));
        // The merchant code M42 given here reappears in the receipt of the next payment.
        assertTrue(last("exec Pax login {\"merchant_code\":\"M42\"}").startsWith("result Pax.login OK {\"GLOBAL_STATUS\":\"0\""));
        String approved = last("exec Pax payment {\"amount\":1500,\"merchant_trs_id\":\"T1\"}");
        // An amount of 1500 is shown as "MONTANT 15,00 EUR" with the transaction reference after
        // it.
        assertTrue(approved, approved.startsWith("result Pax.payment OK") && approved.contains("M42<br>497010") && approved.contains("MONTANT 15,00 EUR<br>REF T1"));
        // The large amount is declined with GLOBAL_STATUS 2, and the error still carries its
        // MERCHANT_TRS_ID.
        assertTrue(last("exec Pax payment {\"amount\":250000,\"merchant_trs_id\":\"T2\"}").contains("ERROR {\"MERCHANT_TRS_ID\":\"T2\",\"GLOBAL_STATUS\":\"2\""));
        assertTrue(last("exec Pax request {}").contains("REF T1"));
        // Only approved T1 is counted, so the declined T2 is absent from the total.
        assertTrue(last("exec Pax report {}").contains("RAPPORT ReconciliationReport<br>1 transaction(s)<br>TOTAL 15,00 EUR"));
        assertTrue(last("exec Pax logout {}").startsWith("result Pax.logout OK"));
    }

    @Test
    public void paxCbPaymentAndRequest() throws Exception {
        String approved = last("exec Pax paxPayment {\"amount\":\"2990\",\"reference\":\"R7\"}");
        assertTrue(approved, approved.startsWith("result Pax.paxPayment OK") && approved.contains("\"fr.paxtechnology.cbapp.ResponseResult\":\"00\"")
                && approved.contains("\"fr.paxtechnology.cbapp.PrivateData\":\"R7\""));
        // A REFUND type yields response result 05 rather than 00.
        assertTrue(last("exec Pax paxPayment {\"amount\":\"2990\",\"type\":\"REFUND\"}").contains("\"fr.paxtechnology.cbapp.ResponseResult\":\"05\""));
        assertTrue(last("exec Pax paxRequest {\"action\":\"TRANSACTION\",\"params\":{\"TransactionType\":\"CREDIT\",\"TransactionAmount\":\"500\"}}")
                .contains("MONTANT 5,00 EUR<br>ACCEPTE"));
        // Exact equality checks that the SETTLEMENT error carries only these two keys.
        assertEquals("result Pax.paxRequest ERROR {\"fr.paxtechnology.cbapp.ResponseResult\":\"12\",\"fr.paxtechnology.cbapp.RequestType\":\"SETTLEMENT\"}",
                last("exec Pax paxRequest {\"action\":\"SETTLEMENT\"}"));
    }

    @Test
    public void resetAndExportDatabase() throws Exception {
        run("exec Banking savePreAuthTransaction {\"montant\":5000,\"ref\":\"P1\",\"trsAdviceIdentifier\":\"ADV1\"}");
        assertEquals("result Pax.resetDatabase OK \"OK\"", last("exec Pax resetDatabase {}"));
        assertEquals("result Banking.getAllPreAuthTransactions OK []", last("exec Banking getAllPreAuthTransactions {}"));
        assertEquals("result Pax.exportDatabase OK \"OK\"", last("exec Pax exportDatabase {}"));
    }

    @Test
    public void baseLinkCallsReachTheBase() throws Exception {
        final List<String> base = new ArrayList<>();
        Terminal.out = base::add;
        BaseLinkApi api = BaseLinkApi.getInstance(host.activity());
        assertTrue(api.btConnect("00:11:22:33:44:55"));
        assertEquals(BaseResp.SUCCESS, api.getDeviceInfo().respCode);
        BWifiManageParam wifi = new BWifiManageParam();
        wifi.setManageType(EWifiManageType.WIFI_MODE_CLIENT_AUTO_CONNECT);
        wifi.setSsid("Caisse");
        wifi.setPasswd("secret");
        assertEquals(BaseResp.SUCCESS, api.wifiManage(wifi, 5).respCode);
        File firmware = File.createTempFile("firmware", ".aip");
        Files.write(firmware.toPath(), new byte[2500]);
        final List<String> update = new ArrayList<>();
        api.updateFirmware(EFileType.PROLIN_APP, firmware.getPath(), new BUpdateFirmwareListener() {
            public void onError(int code, String msg) { update.add("error " + msg); }
            public void onProgress(int done, int total) { }
            public void onSucc() { update.add("ok"); }
        });
        // Update callbacks arrive asynchronously; this polls for up to 100 × 20 ms = 2 s and stops
        // as soon as a callback adds an entry.
        for (int i = 0; i < 100 && update.isEmpty(); i++) Thread.sleep(20);
        assertEquals(Arrays.asList("ok"), update);
        assertTrue(api.reboot());
        assertEquals(BaseResp.SUCCESS, BaseLinkApi.PvtPrinter.printImage(Bitmap.createBitmap(384, 40, Bitmap.Config.ARGB_8888)).respCode);
        assertEquals(BaseResp.SUCCESS, BaseLinkApi.CashBox.open().respCode);
        assertEquals(BaseResp.SUCCESS, new BaseLinkApi.Modem().hangup().respCode);
        assertEquals(BaseResp.SUCCESS, BaseLinkApi.UsbHost.getUdiskFileList("/").respCode);
        BaseLinkApi.UartPort uart = new BaseLinkApi.UartPort(EPortType.RS232A);
        assertEquals(BaseResp.SUCCESS, uart.send("ping".getBytes(), 1000).respCode);
        // Receiving 4 bytes returns the same "ping" that was sent.
        assertEquals("ping", new String(uart.recv(4, 1000).respData));
        BBtManageParam bt = new BBtManageParam();
        bt.setPairPwd("1234");
        assertEquals(BaseResp.SUCCESS, api.btManage(bt).respCode);
        // Connection, device info and UART calls add nothing here, the password is shown as
        // asterisks, and the wifi line carries the timeout 5.
        assertEquals(Arrays.asList("base: wifi manageType=10|timeout=5|ssid=Caisse|passwd=***",
                "base: firmware " + firmware.getName() + " 2500 bytes", "base: REBOOT", "print base: image 384x40",
                "base: D820_OPEN_CASHBOX", "base: MODEM_HANGUP", "base: READ_USB_FILE_LIST /", "base: BT_CONFIG manageType=01|1234"), base);
        api.btDisconnect();
        // After disconnecting, base calls fail with this message instead of succeeding.
        assertEquals("device not connected", BaseLinkApi.CashBox.open().respMsg);
        assertTrue(api.btConnect("00:11:22:33:44:55"));
    }
}

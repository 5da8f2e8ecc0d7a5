package com.valranix.myterminal.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnolix.sdk.device.printer.PrinterEventListener;
import com.alnolix.sdk.device.printer.PrinterInterface;
import com.alnolix.sdk.device.printer.data.PrinterConfigResult;
import com.alnolix.sdk.device.printer.data.PrinterRequest;
import com.alnolix.sdk.device.printer.data.PrinterResult;
import com.alnolix.sdk.device.printer.data.PrinterStateResult;
import com.alnolix.sdk.device.printer.data.PrinterStatus;
import com.alnolix.sdk.financialservices.FinancialServicesInterface;
import com.alnolix.sdk.financialservices.PrintReportListener;
import com.alnolix.sdk.financialservices.SettlementDoneListener;
import com.alnolix.sdk.financialservices.data.Balance;
import com.alnolix.sdk.financialservices.data.PrintReportInputData;
import com.alnolix.sdk.financialservices.data.PrintReportType;
import com.alnolix.sdk.financialservices.data.PrintRequest;
import com.alnolix.sdk.financialservices.data.Session;
import com.alnolix.sdk.financialservices.data.SettlementAcquirer;
import com.alnolix.sdk.financialservices.data.SettlementCurrency;
import com.alnolix.sdk.financialservices.data.SettlementInputData;
import com.alnolix.sdk.financialservices.data.SettlementMerchant;
import com.alnolix.sdk.financialservices.data.SettlementRequest;
import com.alnolix.sdk.financialservices.data.SettlementResult;
import com.alnolix.sdk.internal.ErrorCodes;
import com.alnolix.sdk.internal.ServiceResult;
import com.alnolix.sdk.transaction.CustomProcessingListener;
import com.alnolix.sdk.transaction.ProgressStateListener;
import com.alnolix.sdk.transaction.TransactionDoneListener;
import com.alnolix.sdk.transaction.TransactionInterface;
import com.alnolix.sdk.transaction.constants.CardBrands;
import com.alnolix.sdk.transaction.constants.TransactionTypes;
import com.alnolix.sdk.transaction.data.AcquirerData;
import com.alnolix.sdk.transaction.data.AcquirerResponseData;
import com.alnolix.sdk.transaction.data.Currency;
import com.alnolix.sdk.transaction.data.CustomProcessingData;
import com.alnolix.sdk.transaction.data.Merchant;
import com.alnolix.sdk.transaction.data.PaymentMean;
import com.alnolix.sdk.transaction.data.RecoveryInputData;
import com.alnolix.sdk.transaction.data.ReprintInputData;
import com.alnolix.sdk.transaction.data.ReviewInputData;
import com.alnolix.sdk.transaction.data.TransactionInputData;
import com.alnolix.sdk.transaction.data.TransactionRequest;
import com.alnolix.sdk.transaction.data.TransactionResult;
import com.alnolix.sdk.transaction.data.TransactionStatus;
import com.alnolix.sdk.transaction.data.TransactionType;
import com.alnolix.sdk.transaction.data.UsedApplication;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the terminal's payment service app com.alnolix.service: its TransactionService,
 * PrinterService and FinancialServices, answered in-process from each call's input, and the
 * package's version meta-data. Each service is handed out behind a binder that is not local, so
 * every SDK call takes the Proxy, Parcel and Stub path as across processes.
 * Card in the reader: the test card below. Rules: the types SALE, VOID and REFUND are accepted;
 * a payment above LIMIT is declined; the printer prints the 1-bit image it receives.
 */
public class AlnolixServiceApp {

    static final String PACKAGE = "com.alnolix.service";
    static final String PAN = "4970101234567890";
    static final String EXPIRY = "1229";
    static final BigDecimal LIMIT = new BigDecimal("1000.00");
    static final String MERCHANT = "1234567";
    static final String ACQUIRER = "CB";

    private Host host;
    /** Approved transactions of the current session, by transaction id, and their types. */
    final Map<String, TransactionResult> journal = new LinkedHashMap<>();
    final Map<String, Integer> types = new LinkedHashMap<>();
    /** Every transaction result, by recovery id. */
    final Map<Integer, TransactionResult> recovery = new LinkedHashMap<>();

    private static AlnolixServiceApp app;

    /** Installs the app (one per process, as on a terminal) in the running Android and binds its services. */
    static void install(Host host) {
        if (app == null) app = new AlnolixServiceApp();
        app.host = host;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(PACKAGE + ".versioncode", 3050199);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        bind("TransactionService", app.transactions);
        bind("PrinterService", app.printer);
        bind("FinancialServices", app.financial);
    }

    private final TransactionService transactions = new TransactionService();
    private final PrinterService printer = new PrinterService();
    private final FinancialServices financial = new FinancialServices();

    /** Runs on the main thread, after the call that asked for it has returned. */
    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void bind(String service, Binder binder) {
        ComponentName name = new ComponentName(PACKAGE, PACKAGE + "." + service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, new Remote(binder));
    }

    /** A binder of another process: no local interface, each call goes through Parcels. */
    static class Remote extends Binder {
        private final Binder target;

        Remote(Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    /** The client's listener as the service sees it: a binder of another process. */
    static IBinder remote(IInterface listener) {
        return listener == null ? null : new Remote((Binder) listener.asBinder());
    }

    static boolean same(IInterface registered, IInterface listener) {
        return ((Remote) registered.asBinder()).target == (listener == null ? null : listener.asBinder());
    }

    class TransactionService extends TransactionInterface.Stub {
        private final List<TransactionDoneListener> listeners = new ArrayList<>();
        private CustomProcessingListener customProcessing;
        private ProgressStateListener progress;
        private TransactionInputData ongoing;
        private boolean visualImpairment;
        private int sequence;

        @Override
        public ServiceResult getAvailableCurrencies() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(Currency.create("EUR", 978, 2))));
        }

        @Override
        public ServiceResult getAvailableTransactionTypes() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(TransactionTypes.SALE, TransactionTypes.VOID, TransactionTypes.REFUND)));
        }

        @Override
        public ServiceResult getAvailableTransactionTypeList() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(TransactionType.create(TransactionTypes.SALE, "Vente"),
                    TransactionType.create(TransactionTypes.VOID, "Annulation"), TransactionType.create(TransactionTypes.REFUND, "Remboursement"))));
        }

        @Override
        public ServiceResult getAvailablePaymentMeans() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(0)));
        }

        @Override
        public ServiceResult getAvailablePaymentMeansList() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(PaymentMean.create(0, "Carte bancaire", "CB"))));
        }

        @Override
        public ServiceResult getMerchantsList() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(Merchant.create("1 rue du Port", "13002 Marseille", "Valranix SAS", MERCHANT, "Valranix"))));
        }

        @Override
        public ServiceResult getAcquirersList() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(AcquirerResponseData.create(
                    new ArrayList<>(Arrays.asList(AcquirerData.create(ACQUIRER, "Carte Bancaire", MERCHANT, "T0000001"))), MERCHANT))));
        }

        private ServiceResult found(TransactionResult result) {
            return result != null ? new ServiceResult<>(result) : new ServiceResult<>(ErrorCodes.ERR_NOT_FOUND, "");
        }

        @Override
        public ServiceResult reprint(ReprintInputData input) {
            ServiceResult result = found(journal.get(input.getTransactionId()));
            if (result.getErrorCode() == 0) host.emit("print ingenico: duplicata " + input.getTransactionId());
            return result;
        }

        @Override
        public ServiceResult review(ReviewInputData input) {
            return found(journal.get(input.getTransactionId()));
        }

        @Override
        public ServiceResult recover(RecoveryInputData input) {
            return found(recovery.get(input.getRecoveryId()));
        }

        @Override
        public ServiceResult abortOngoingTransaction() {
            boolean aborted = ongoing != null;
            ongoing = null;
            return new ServiceResult<>(aborted);
        }

        @Override
        public ServiceResult start(TransactionInputData input) {
            Integer type = input.getTransactionType();
            boolean known = type == TransactionTypes.SALE || type == TransactionTypes.VOID || type == TransactionTypes.REFUND;
            if (!known || input.getAmount() == null || input.getAmount().signum() <= 0 || ongoing != null) {
                return new ServiceResult<>(TransactionRequest.create(ongoing != null ? TransactionStatus.TXN_STATUS_NOT_ALLOWED : TransactionStatus.TXN_STATUS_INVALID_INPUT_DATA));
            }
            ongoing = input;
            int recoveryId = ++sequence;
            host.emit("payment service: " + type + " " + input.getAmount() + " EUR");
            // The card is read on the terminal once this call has returned.
            later(() -> finish(input, recoveryId));
            return new ServiceResult<>(TransactionRequest.create(TransactionStatus.TXN_STATUS_OK, recoveryId));
        }

        private void finish(TransactionInputData input, int recoveryId) {
            try {
                if (progress != null) progress.onProgressStateEvent(50, "Lecture carte");
                Integer tag = null;
                if (customProcessing != null && input.getCustomProcessingRequiredTags() != null && !input.getCustomProcessingRequiredTags().isEmpty()) {
                    ServiceResult answer = customProcessing.onCustomProcessing(CustomProcessingData.builder().build());
                    if (answer != null && answer.getErrorCode() == 0) tag = (Integer) answer.getContentOrException();
                }
                TransactionStatus status = ongoing != input ? TransactionStatus.TXN_STATUS_TXN_ABORTED
                        : input.getTransactionType() == TransactionTypes.SALE && input.getAmount().compareTo(LIMIT) > 0
                        ? TransactionStatus.TXN_STATUS_TXN_DECLINED : TransactionStatus.TXN_STATUS_TXN_APPROVED;
                ongoing = null;
                String id = input.getTransactionId() != null && !input.getTransactionId().isEmpty() ? input.getTransactionId() : String.valueOf(recoveryId);
                TransactionResult result = TransactionResult.builder()
                        .setStatus(status)
                        .setTransactionId(id)
                        .setAmount(input.getAmount())
                        .setAuthorizedAmount(status == TransactionStatus.TXN_STATUS_TXN_APPROVED ? input.getAmount() : BigDecimal.ZERO)
                        .setCurrency(input.getCurrency())
                        .setMaskedPan(PAN.substring(0, 6) + "******" + PAN.substring(12))
                        .setIssuerIdentificationNumber(PAN.substring(0, 6))
                        .setExpirationDate(EXPIRY)
                        .setCardBrand(CardBrands.VISA)
                        .setCardBrandStr("VISA")
                        .setMerchantId(MERCHANT)
                        .setApprovalCode(status == TransactionStatus.TXN_STATUS_TXN_APPROVED ? String.format("%06d", Math.abs((id + input.getAmount()).hashCode()) % 1000000) : null)
                        .setUsedApplication(UsedApplication.builder().setServiceClassName("CB").setApplicationIdentifier(tag != null ? tag : 0).build())
                        .build();
                if (status == TransactionStatus.TXN_STATUS_TXN_APPROVED) {
                    journal.put(id, result);
                    types.put(id, input.getTransactionType());
                }
                recovery.put(recoveryId, result);
                if (progress != null) progress.onProgressStateEvent(100, status.name());
                for (TransactionDoneListener listener : new ArrayList<>(listeners)) listener.onTransactionDone(result);
            } catch (Exception e) {
                host.emit("error " + e);
            }
        }

        @Override
        public ServiceResult setVisualImpairmentMode(Boolean mode) {
            visualImpairment = Boolean.TRUE.equals(mode);
            return new ServiceResult<>(0L);
        }

        @Override
        public ServiceResult getVisualImpairmentMode() {
            return new ServiceResult<>(visualImpairment);
        }

        @Override
        public void registerTransactionDoneListener(TransactionDoneListener listener) {
            if (listener != null) listeners.add(TransactionDoneListener.Stub.asInterface(remote(listener)));
        }

        @Override
        public void unregisterTransactionDoneListener(TransactionDoneListener listener) {
            listeners.removeIf(l -> same(l, listener));
        }

        @Override
        public void setCustomProcessingListener(CustomProcessingListener listener) {
            customProcessing = CustomProcessingListener.Stub.asInterface(remote(listener));
        }

        @Override
        public void setProgressStateListener(ProgressStateListener listener) {
            progress = ProgressStateListener.Stub.asInterface(remote(listener));
        }
    }

    class PrinterService extends PrinterInterface.Stub {
        static final int WIDTH = 384;
        private final List<PrinterEventListener> listeners = new ArrayList<>();
        private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        private boolean printing;

        @Override
        public ServiceResult getConfig() {
            return new ServiceResult<>(PrinterConfigResult.builder().setStatus(PrinterStatus.PRINTER_STATUS_OK).setPrintingWidth(WIDTH).build());
        }

        @Override
        public ServiceResult getState() {
            return new ServiceResult<>(PrinterStateResult.builder().setStatus(PrinterStatus.PRINTER_STATUS_OK)
                    .setPrintingState(printing).setNoPaperState(false).build());
        }

        @Override
        public void registerPrinterEventListener(PrinterEventListener listener) {
            if (listener != null) listeners.add(PrinterEventListener.Stub.asInterface(remote(listener)));
        }

        @Override
        public void unregisterPrinterEventListener(PrinterEventListener listener) {
            listeners.removeIf(l -> same(l, listener));
        }

        @Override
        public ServiceResult print(byte[] picture, int width, int height) {
            return printWithFeed(picture, width, height, 0);
        }

        @Override
        public ServiceResult printWithFeed(byte[] picture, int width, int height, int feed) {
            if (width <= 0 || width > WIDTH || picture.length < (width + 7) / 8 * height) {
                return new ServiceResult<>(PrinterRequest.create(PrinterStatus.PRINTER_STATUS_INTERNAL_ERROR));
            }
            printing = true;
            host.emit("print ingenico: " + describe(picture, width, height) + (feed > 0 ? ", " + feed + " lignes d'avance" : ""));
            later(() -> {
                event(true);
                printing = false;
                event(false);
            });
            return new ServiceResult<>(PrinterRequest.create(PrinterStatus.PRINTER_STATUS_OK));
        }

        @Override
        public ServiceResult printPartial(byte[] chunk, int width, int height, int index, int count) {
            return printPartialWithFeed(chunk, width, height, index, count, 0);
        }

        @Override
        public ServiceResult printPartialWithFeed(byte[] chunk, int width, int height, int index, int count, int feed) {
            if (index == 0) chunks.reset();
            chunks.write(chunk, 0, chunk.length);
            host.emit("print ingenico: morceau " + (index + 1) + "/" + count);
            if (index < count - 1) return new ServiceResult<>(PrinterRequest.create(PrinterStatus.PRINTER_STATUS_OK));
            return printWithFeed(chunks.toByteArray(), width, height, feed);
        }

        private void event(boolean state) {
            PrinterResult result = PrinterResult.builder().setStatus(PrinterStatus.PRINTER_STATUS_OK).setPrintingState(state).build();
            for (PrinterEventListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.onPrinterEvent(result);
                } catch (RemoteException e) {
                    host.emit("error " + e);
                }
            }
        }
    }

    /** The image as printed: its size and its black dots. */
    static String describe(byte[] picture, int width, int height) {
        int dots = 0;
        for (int i = 0; i < (width + 7) / 8 * height; i++) dots += Integer.bitCount(picture[i] & 0xFF);
        return "image " + width + "x" + height + ", " + dots + " points noirs";
    }

    class FinancialServices extends FinancialServicesInterface.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        private SettlementDoneListener settlementListener;
        private PrintReportListener reportListener;

        @Override
        public ServiceResult settlementSendRequest(SettlementInputData input) {
            if (input.getMerchantId() != null && !MERCHANT.equals(input.getMerchantId())) {
                return new ServiceResult<>(SettlementRequest.create(false, ErrorCodes.ERR_NOT_FOUND));
            }
            Balance balance = balance();
            journal.clear();
            types.clear();
            host.emit("settlement " + MERCHANT + " " + ACQUIRER + ": " + balance.getDebitTransactionCount() + " débits " + balance.getDebitAmount()
                    + " EUR, " + balance.getCreditTransactionCount() + " crédits " + balance.getCreditAmount() + " EUR");
            SettlementResult result = SettlementResult.create(0L, new ArrayList<>(Arrays.asList(SettlementMerchant.create(MERCHANT,
                    new ArrayList<>(Arrays.asList(SettlementAcquirer.create(ACQUIRER, new ArrayList<>(Arrays.asList(SettlementCurrency.create(978,
                            String.valueOf(System.currentTimeMillis()), null, null, Session.create(balance, new ArrayList<>()), null))))))))));
            later(() -> {
                try {
                    if (settlementListener != null) settlementListener.onSettlementDone(result);
                } catch (RemoteException e) {
                    host.emit("error " + e);
                }
            });
            return new ServiceResult<>(SettlementRequest.create(true, 0));
        }

        /** Debits (sales) and credits (refunds) of the current session. */
        private Balance balance() {
            BigDecimal debit = BigDecimal.ZERO;
            BigDecimal credit = BigDecimal.ZERO;
            long debits = 0;
            long credits = 0;
            for (TransactionResult t : journal.values()) {
                if (types.get(t.getTransactionId()) == TransactionTypes.SALE) {
                    debit = debit.add(t.getAmount());
                    debits++;
                } else {
                    credit = credit.add(t.getAmount());
                    credits++;
                }
            }
            return Balance.create(credit, debit, credits, debits);
        }

        @Override
        public void registerSettlementDoneListener(SettlementDoneListener listener) {
            settlementListener = SettlementDoneListener.Stub.asInterface(remote(listener));
        }

        @Override
        public void unregisterSettlementDoneListener(SettlementDoneListener listener) {
            settlementListener = null;
        }

        @Override
        public ServiceResult getAvailablePrintReportsRequest() {
            return new ServiceResult<>(new ArrayList<>(Arrays.asList(PrintReportType.create("Journal", 1L), PrintReportType.create("Totaux", 2L))));
        }

        @Override
        public ServiceResult printReport(PrintReportInputData input) {
            long type = input.getReportType() == null ? 0 : input.getReportType();
            if (type != 1 && type != 2) return new ServiceResult<>(PrintRequest.create(false, ErrorCodes.ERR_NOT_FOUND));
            if (type == 1) {
                for (TransactionResult t : journal.values()) {
                    host.emit("print ingenico: " + t.getTransactionId() + " " + types.get(t.getTransactionId()) + " " + t.getAmount() + " EUR");
                }
            } else {
                Balance balance = balance();
                host.emit("print ingenico: total " + balance.getDebitTransactionCount() + " débits " + balance.getDebitAmount() + " EUR, "
                        + balance.getCreditTransactionCount() + " crédits " + balance.getCreditAmount() + " EUR");
            }
            later(() -> {
                try {
                    if (reportListener != null) reportListener.onPrintReportEvent(0);
                } catch (RemoteException e) {
                    host.emit("error " + e);
                }
            });
            return new ServiceResult<>(PrintRequest.create(true, 0));
        }

        @Override
        public void registerPrintReportEventListener(PrintReportListener listener) {
            reportListener = PrintReportListener.Stub.asInterface(remote(listener));
        }

        @Override
        public void unregisterPrintReportEventListener(PrintReportListener listener) {
            reportListener = null;
        }
    }
}

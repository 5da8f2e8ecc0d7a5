/*
 * Builds HMAC-SHA1 signatures and authorization headers for web service calls. buildGestureRequest
 * serializes a Transfer to JSON and signs a POST of it through the security package's signer. It
 * then wraps that signature with the transaction id, nonce and timestamp. signRequest instead
 * joins shop, terminal, transaction, amount, currency and operation code with '*' and signs that
 * text with a key decoded from the config's display name. Both read their transaction data through
 * TransactionAccessor.
 */
package com.prilevio.lib.fivopay.internal.network;

import com.prilevio.lib.fivopay.FivoLog;
import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.LibPreferences;
import com.prilevio.lib.fivopay.internal.offer.ShopDetails;
import com.prilevio.lib.fivopay.internal.http.RequestUrls;
import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.payment.Transfer;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.transaction.ElectronicMoneyTransaction;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;
import com.prilevio.lib.fivopay.internal.request.RequestUtils;
import com.prilevio.lib.fivopay.internal.transaction.TransactionAccessor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signer for WS requests.
 *
 *
 */
public final class RequestSigner {

  /**
   * Keeps two to five fraction digits with no grouping: 12.5 becomes 12.50, 3 becomes 3.00, and
   * 1.23456 stays 1.23456.
   */
  private static final DecimalFormat amountFormat = new DecimalFormat("#########################0.00###");

  /**
   * Ctor.
   */
  public RequestSigner() {
    super();
  }

  static {
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
    // Forces a dot as the decimal separator, so the signed amount does not change with the device
    // locale.
    symbols.setDecimalSeparator('.');

    amountFormat.setDecimalFormatSymbols(symbols);
  }

  public static String buildGestureRequest(final FivoPayConfig config, Transfer transfer) {
    String nonce = com.prilevio.lib.fivopay.internal.security.RequestSigner.generateNumericCode();
    // Unix time in seconds, not milliseconds.
    String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
    String merchantId = TransactionAccessor.getDisplayName(config);
    String path = RequestUtils.buildUrl(RequestUrls.buildUrl(config, 5), "/goodwillGestureRequests", new ArrayList<>());

    HashMap<String, Object> body = new HashMap<>();
    String s = ResponseParser.getGson().toJson(transfer);
    // The whole body is the transfer's JSON text, held as one map entry for the signer.
    body.put("", s);

    String signature = com.prilevio.lib.fivopay.internal.security.RequestSigner.sign(WebServiceRequest.HttpMethod.POST.name(),
        path, null, body, nonce, timestamp, merchantId);

    String txnId = TransactionAccessor.getTransactionId(config);

    return RequestUtils.authorizationHeader(txnId, signature, nonce, timestamp);
  }

  /**
   * Signs an electronic money transaction.
   *
   * @param transactionContext the transaction context.
   * @param operation          the operation.
   * @return the signature.
   */
  public static String signRequest(final FivoPayConfig config,
                                   final ElectronicMoneyTransaction transactionContext, final PaymentOperation operation) {
    try {
      String signatureBase = buildSignatureBase(config, transactionContext, operation);
      String merchantId = TransactionAccessor.getDisplayName(config);

      // The HMAC key is the display name decoded by ByteCodec, and the digest is encoded back with
      // the same codec.
      SecretKeySpec secretKeySpec = new SecretKeySpec(ByteCodec.decode(merchantId), "HmacSHA1");
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(secretKeySpec);
      // getBytes with no argument uses the platform default charset.
      byte[] digest = mac.doFinal(signatureBase.getBytes());

      return ByteCodec.encode(digest);
    } catch (final Exception ex) {
      // Any failure is logged and the method returns null, so callers must handle a null
      // signature.
      FivoLog.logException(ex);
    }

    return null;
  }

  private static String buildSignatureBase
      (final FivoPayConfig config, final ElectronicMoneyTransaction transactionContext, final PaymentOperation operation) {
    // Starts with the transaction's initial amount. If the chain resolves, the first merchandise's
    // amount replaces it; any exception, such as from an empty list, keeps the default.
    Decimal refundAmount1 = transactionContext.getInitialAmount();

    try {
      refundAmount1 = transactionContext.getElectronicMoneyTransactionDetails().getMerchandises().get(0).getInitialAmount();
    } catch (final Exception ex) {
      // the refund amount will be the original amount previously set
    }

    StringBuilder signature = new StringBuilder();
    LibPreferences preferences = config.preferences;
    // the shop is read once from the preferences and cached
    if (LibPreferences.shop == null) {
      // The cache is static, so later calls keep the first shop loaded even if the preferences
      // change.
      LibPreferences.shop = preferences.load("shop", ShopDetails.class);
    }
    signature.append(LibPreferences.shop.getExternalId()).append('*');

    PosTerminal paymentInfo = TransactionAccessor.getPaymentInfo(config);

    // Uses the terminal reference from the properties if present, else the terminal's own; with no
    // terminal, the text null is appended.
    signature.append(paymentInfo != null ? (paymentInfo.getProperties() != null ? paymentInfo.getProperties().getTerminalReference() : paymentInfo.getTerminalReference()) : null).append('*');
    signature.append(transactionContext.getMerchantTransactionId()).append('*');
    signature.append(amountFormat.format(refundAmount1.getBigDecimal())).append('*');
    signature.append(transactionContext.getCurrency().getDesignator()).append('*');
    // Example: shop S1, terminal T9, merchant transaction M42, amount 12.5 and designator D give
    // S1*T9*M42*12.50*D* followed by the operation code.
    signature.append(operation.code);

    return signature.toString();
  }

  /**
   * Available operations and associated code.
   *
   *
   */
  public enum PaymentOperation {
    /**
     * Transaction initialization.
     */
    TRANSACTION_INITIALIZATION("42e5"),

    /**
     * Transaction state request.
     */
    TRANSACTION_STATUS_REQUEST("486d"),

    /**
     * Transaction cancel.
     */
    TRANSACTION_CANCEL("317a"),

    /**
     * Transaction regularization.
     */
    TRANSACTION_REGULARIZATION("8f94"),

    /**
     * Transaction duplication.
     */
    TRANSACTION_DUPLICATE("a135"),

    /**
     * POS confirmation.
     */
    POS_CONFIRMATION("7c98"),

    /**
     * POS reinitialization.
     */
    POS_REINITIALIZATION("504b");

    /**
     * Appended last to the signature base, so each operation gives a different signature for the
     * same transaction.
     */
    private String code;

    PaymentOperation(String code) {
      this.code = code;
    }
  }
}

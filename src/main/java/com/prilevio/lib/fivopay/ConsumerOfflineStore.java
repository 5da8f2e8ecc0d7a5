/*
 * Keeps per-consumer running totals of offline payments in a static map that is read lazily from
 * shared preferences as JSON and written back after each addition. Every accessor calls load
 * first, so storage is read at most once per process while the map stays non-null. Entries are
 * keyed by keyFor, which uses the transaction id parsed from a QR code for QR-code consumers and
 * the raw value otherwise.
 */
package com.prilevio.lib.fivopay;

import com.prilevio.lib.fivopay.bo.ConsumerID;
import com.prilevio.lib.fivopay.internal.limits.TransactionTotals;
import com.prilevio.lib.fivopay.internal.reflect.TypeReference;
import com.prilevio.lib.fivopay.internal.network.QrCodeParser;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

final class ConsumerOfflineStore {

    /**
     * Shared by all calls; null until load runs.
     */
    static Map<String, TransactionTotals> transactions;

    static BigDecimal getOfflineAmount(FivoPayConfig config, ConsumerID consumerId) {
        TransactionTotals transactionTotals = findOfflineTransaction(config, consumerId);
        // Null when the consumer has no recorded totals, whereas getOfflineCount returns 0 in that
        // case.
        return transactionTotals != null ? transactionTotals.getTotalAmount() : null;
    }

    static int getOfflineCount(FivoPayConfig config, ConsumerID consumerId) {
        TransactionTotals transactionTotals = findOfflineTransaction(config, consumerId);
        return transactionTotals != null ? transactionTotals.getTotalCount() : 0;
    }

    static void load(FivoPayConfig config) {
        // Once loaded, later reads use the in-memory map and never re-read the stored preference.
        if (transactions == null) {
            Type type = new TypeReference<Map<String, TransactionTotals>>() {
            }.type;
            transactions = ResponseParser.getGson()
                    .fromJson(config.preferences.sharedPreferences.getString("consumerOfflineTransactions", null), type);
            // Falls back to an empty map when nothing is stored, because parsing a null string
            // gives null.
            if (transactions == null) {
                transactions = new HashMap<>();
            }
        }
    }

    static void add(FivoPayConfig config, ConsumerID consumerId, BigDecimal amount) {
        load(config);
        TransactionTotals totals = transactions.get(keyFor(consumerId));
        // The first payment recorded for a key creates its totals entry.
        if (totals == null) {
            totals = new TransactionTotals();
            transactions.put(keyFor(consumerId), totals);
        }
        totals.add(amount);
        // Writes the whole map back after each addition, not just the changed entry.
        config.preferences.save("consumerOfflineTransactions", transactions);
    }

    private static TransactionTotals findOfflineTransaction(FivoPayConfig config, ConsumerID consumerId) {
        load(config);
        return transactions.get(keyFor(consumerId));
    }

    static String keyFor(ConsumerID consumerId) {
        // A QR code that fails to parse yields a null key, and HashMap accepts null, so every such
        // consumer shares one entry.
        if (consumerId.getType() == ConsumerID.Type.QR_CODE) {
            QrCodeParser.QrCodeData qrCode = QrCodeParser.parse(consumerId.getValue());
            return qrCode != null ? qrCode.getTransactionId() : null;
        }
        return consumerId.getValue();
    }
}

/*
 * Callback contract for sending transactions to the cashless server: success gets the sent list, a
 * warning adds a message and references, and an error gets only a message.
 */
package fr.valranix.cashless.tools;

import fr.valranix.cashless.entities.Transaction;

import java.util.List;

import org.json.JSONArray;

/**
 * Réponses du serveur cashless à l'envoi des transactions (WebServiceTransaction).
 */
public interface WebServiceTransactionInterface {
    void onCallSendTransactionSuccess(List<Transaction> transactions);

    void onCallSendTransactionWarning(List<Transaction> transactions, String message, JSONArray references);

    void onCallSendTransactionError(String message);
}

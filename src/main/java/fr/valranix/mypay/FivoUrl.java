/*
 * Holds the sandbox and production endpoint addresses for deferred offline payments.
 */
package fr.valranix.mypay;

public interface FivoUrl {
    String PROD_SANDBOX = "https://sandbox-acceptance.lyf.eu/api/v3/differedOfflinePayments";
    String PROD = "https://acceptance.lyf.eu/api/v3/differedOfflinePayments";
}

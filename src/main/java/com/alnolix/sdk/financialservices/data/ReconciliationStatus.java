package com.alnolix.sdk.financialservices.data;

/**
 * Reconciliation status of a settlement currency; the service sends it as a Serializable.
 */
public enum ReconciliationStatus {
}

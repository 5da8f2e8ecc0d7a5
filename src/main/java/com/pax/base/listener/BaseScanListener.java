package com.pax.base.listener;

/**
 * Résultat d'une lecture de code-barres par la base.
 */
public interface BaseScanListener {
    void onError(int code, String msg);
    void onSucc(String data);
}

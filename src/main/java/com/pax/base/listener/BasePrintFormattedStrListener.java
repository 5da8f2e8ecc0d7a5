package com.pax.base.listener;

/**
 * Fin d'une impression de texte formaté sur la base.
 */
public interface BasePrintFormattedStrListener {
    void onError(int code, String msg);
    void onSucc();
}

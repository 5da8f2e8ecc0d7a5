package com.pax.base.listener;

/**
 * Suivi d'une mise à jour de la base.
 */
public interface BaseUpdateAppListener {
    void onError(int code, String msg);
    void onProgress(int current, int total);
    void onSucc();
}

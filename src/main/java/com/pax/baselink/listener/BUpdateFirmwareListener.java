package com.pax.baselink.listener;

/**
 * Suivi d'une mise à jour de la base.
 */
public interface BUpdateFirmwareListener {
    void onError(int code, String msg);
    /**
     * Progress is current against total. For example, 512 of 2048 is 25 percent.
     */
    void onProgress(int current, int total);
    void onSucc();
}

package com.pax.base.listener;

/**
 * Résultats d'une recherche de bases Bluetooth.
 */
public interface BaseDeviceSearchListener {
    void onFinished();
    void onDiscoveredOneDevice(String name, String address);
}

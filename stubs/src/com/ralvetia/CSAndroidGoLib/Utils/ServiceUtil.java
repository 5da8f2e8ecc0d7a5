package com.ralvetia.CSAndroidGoLib.Utils;

import com.mediatek.settings.service.CSAndoridGo;

/**
 * Stand-in for the Ralvetia library's holder of the bound scanner service: once AndroidGoCSApi has
 * bound it, a scanner that has read nothing until it is opened.
 */
public class ServiceUtil {

    private static volatile CSAndoridGo service;

    public static CSAndoridGo getiMyAidlInterface() {
        return service;
    }

    public static void bind() {
        service = new CSAndoridGo() {
            private boolean open;

            public String getScanInfo() {
                return open ? "" : null;
            }

            public void openScan() {
                open = true;
            }
        };
    }
}

package com.ralvetia.CSAndroidGoLib;

import android.content.Context;

import com.ralvetia.CSAndroidGoLib.Utils.PrinterServiceUtil;
import com.ralvetia.CSAndroidGoLib.Utils.ServiceUtil;

/**
 * Stand-in for the Ralvetia AndroidGo API: creating it binds the terminal's print and scanner
 * services, here the in-process ones of PrinterServiceUtil and ServiceUtil.
 */
public class AndroidGoCSApi {

    public static String TAG = "AndroidGoCSApi";

    public AndroidGoCSApi(Context context) {
        PrinterServiceUtil.bind();
        ServiceUtil.bind();
    }
}

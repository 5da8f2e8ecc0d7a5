/*
 * Cordova host activity: after the base onCreate sets up the web view, it loads the configured
 * launchUrl.
 */
package com.valranix.myterminal;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}

/*
 * Holds static app-wide helpers: update-file paths built once at class load, one shared Cordova
 * callback slot, and readers and writers for keys in the private "cisspreferences" file. Every
 * preference setter uses apply, so writes are asynchronous, and the getters read back the same
 * file and keys. checkPermissions reports whether install and storage permissions are already
 * held, requesting any that are not.
 */
package fr.valranix.cissandroid.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import org.apache.cordova.CallbackContext;

public class CissUtils {

    public static String APPLICATION_ID = "com.valranix.myterminal";
    public static String TAG = "MY_TM";

    public static String URL = "https://apps.vendor.example/android/myTerminal.apk";

    /**
     * Computed once when the class loads, from the external storage root plus Android/data/ and
     * APPLICATION_ID; later changes to APPLICATION_ID do not update PATH or FULLPATH.
     */
    public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + APPLICATION_ID ;
    public static String FILENAME = "upgrade.apk";
    public static String FULLPATH = CissUtils.PATH + "/" + FILENAME;

    /**
     * Single static slot shared by all callers; each setCallbackInstance replaces the previous
     * context, and it stays null until first set.
     */
    private static CallbackContext _callbackContext;

    public static void setCallbackInstance (CallbackContext callbackContext) {
        _callbackContext = callbackContext;
    }

    public static CallbackContext getCallbackInstance () {
        return _callbackContext;
    }

    public static void setStartWithDevice (Context context, boolean value)
    {
        // All helpers here share the private "cisspreferences" file; apply queues the write
        // asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        preferences.edit().putBoolean("startWithDevice", value).apply();
    }

    public static boolean getStartWithDevice (Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        // Returns false when the key was never written.
        return preferences.getBoolean("startWithDevice", false);
    }

    public static void setMacPrinter (Context context, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        preferences.edit().putString("macPrinter", value).apply();
    }

    public static void setPrinterCapability (Context context, boolean value)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        preferences.edit().putBoolean("manage_tickets", value).apply();
    }

    public static void setPaymentService (Context context, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        // Null and the literal string "null" both become an empty string, so a missing value is
        // never stored as the text null.
        if (value == null || value.equals("null"))
        {
            value = "";
        }
        preferences.edit().putString("payment_service", value).apply();
    }

    public static void setApiLogins (Context context, int env, String merchantId, String APIKey, String posRank, String posSign, String posSerialNumber)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        // All six values go through one editor and one apply, so they are written together;
        // posSign lands in "api_session", the same key setApiSession later overwrites.
        preferences.edit().putInt("api_env", env)
                .putString("api_merchantId", merchantId)
                .putString("api_apikey", APIKey)
                .putString("api_rank", posRank)
                .putString("api_session", posSign)
                .putString("api_serial", posSerialNumber).apply();
    }

    public static void setApiSession (Context context, String posSign)
    {
        SharedPreferences preferences = context.getSharedPreferences("cisspreferences", context.MODE_PRIVATE);
        preferences.edit().putString("api_session", posSign).apply();
    }


    /*
     * CHECK FOR DOWNLOAD PERMISSION
    * */
    public static boolean checkPermissions(Activity activity) {

        boolean value = true;

        // The unknown-source install permission exists only from Android O; when it is missing,
        // its settings screen opens with request code 1234 and the result becomes false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", new Object[]{activity.getPackageName()}))),1234);
                value = false;
            }
        }

        // Each missing storage permission triggers its own request with code 1; if read is missing
        // both are requested, and write may then be requested again below.
        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);

            value = false;
        }

        permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
            value = false;
        }

        // True only when no request was started; on false the caller must check again after the
        // user answers.
        return value;
    }

    public static Uri uriFromFile (Context context, File file)
    {
        // The authority APPLICATION_ID plus ".provider" must match a FileProvider declared in the
        // manifest, and the file must lie under a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(
                context,
                CissUtils.APPLICATION_ID + ".provider",
                file);
    }

    /*
     * SHARED PREFERENCES - Store and retrieve id of the auto downloaded APK
     */
    public static void saveDownloadId(Activity activity, long downloadId){
        SharedPreferences sharedPref = activity.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("downloadId",downloadId).apply();
    }

    public static long getLastDownloadId(Activity activity){
        SharedPreferences sharedPref = activity.getSharedPreferences("cisspreferences",Context.MODE_PRIVATE);
        // Returns -1 when no download id has been saved.
        return sharedPref.getLong("downloadId", -1);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean found = true;
        try {
            // Flags 0 fetch only basic info; NameNotFoundException is the sole signal that the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    public static boolean emailIsValid(final String email)
    {
        return (email != null && email.length() > 0 && email.matches("[a-zA-Z0-9._-]+@[a-z._-]+\\.+[a-z]+"));
    }
}

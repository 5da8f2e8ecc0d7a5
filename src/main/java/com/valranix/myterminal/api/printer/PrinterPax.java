/*
 * Chooses the route for each print call from a MAC address stored in shared preferences. When a
 * MAC is stored, the content goes to a new PaxBTHelper that has this object as its listener, and
 * errors it reports arrive in onError. Otherwise the built-in printer is used through
 * PaxApiHelper: initPrinter, then the content calls, then startPrinting. startPrinting returns an
 * error message or null. onError logs the error and shows it as a toast on the main thread.
 */
package com.valranix.myterminal.api.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valranix.myterminal.api.ApiHelper;
import com.valranix.myterminal.api.printer.sdk.PaxApiHelper;
import com.valranix.myterminal.api.printer.sdk.PaxBTHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterPax implements PrinterInterface, PaxBTHelper.PaxBTHelperInterface {

    private final Context _context;
    private final String _mac;
    private final PaxApiHelper _helper;

    public PrinterPax(Context _context) throws Exception {
        this._context = _context;
        this._helper = new PaxApiHelper(_context);
        SharedPreferences cissPreferences = _context.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE);
        // The string "null" is the default when no MAC is stored, and every print method compares
        // against it. The MAC is read only once, here, so changing the preference takes a new
        // instance.
        _mac = cissPreferences.getString("macPrinter","null");
    }


    @Override
    public void printImage(String imageBase64String) throws Exception {
        if( !_mac.equals("null") ) {
            // A new helper is built for each job, with this object as the listener that receives
            // its errors.
            final PaxBTHelper btHelper = new PaxBTHelper(_context, this._mac, this);
            // On the Bluetooth path the image travels as its base64 string inside a one-element
            // array, the same way text does; it is not decoded here.
            btHelper.print(new String[]{imageBase64String});
        } else {
            try {
                Bitmap bitmap = ApiHelper.formatImage(imageBase64String);
                // A null bitmap prints nothing and raises no error.
                if (bitmap != null) {
                    _helper.initPrinter();
                    _helper.setImage(bitmap);
                    // A null result means success; any returned message is thrown so the caller
                    // sees the printer's error text.
                    String error = _helper.startPrinting();
                    if (error != null) {
                        throw new Exception(error);
                    }
                }
            } catch (Exception e) {
                // Logs the failure, then rethrows it as a plain Exception that keeps only the
                // message.
                Log.e("PRINT_PAX_ERROR", e.getMessage());
                throw new Exception(e.getMessage());
            }
        }
    }

    @Override
    public void printText(String text) throws Exception {
        if( !_mac.equals("null") ) {
            final PaxBTHelper btHelper = new PaxBTHelper(_context, this._mac, this);
            btHelper.print(new String[]{text});
        } else {
            try {
                _helper.initPrinter();
                // Plain text goes through setHtml with an empty second argument, exactly as
                // printHtml does.
                _helper.setHtml(text, "");
                String error = _helper.startPrinting();
                if (error != null) {
                    throw new Exception(error);
                }
            } catch (Exception e) {
                Log.e("PRINT_PAX_ERROR", e.getMessage());
                throw new Exception(e.getMessage());
            }
        }
    }

    @Override
    public void printHtml(String html) throws Exception {
        if( !_mac.equals("null") ) {
            final PaxBTHelper btHelper = new PaxBTHelper(_context, this._mac, this);
            btHelper.print(new String[]{html});
        } else {
            try {
                _helper.initPrinter();
                _helper.setHtml(html, "");
                String error = _helper.startPrinting();
                if (error != null) {
                    throw new Exception(error);
                }
            } catch (Exception e) {
                Log.e("PRINT_PAX_ERROR", e.getMessage());
                throw new Exception(e.getMessage());
            }
        }
    }

    @Override
    public void printLines(String[] lines) throws Exception {
        if( !_mac.equals("null") ) {
            final PaxBTHelper btHelper = new PaxBTHelper(_context, this._mac, this);
            btHelper.print(lines);
        } else {
            try {
                _helper.initPrinter();
                for (String line : lines) {
                    // Each line uses align 0, bold off and font 0, the same values
                    // printLinesWithParams uses when keys are missing.
                    _helper.setLine(line, 0, false, 0);
                }
                String error = _helper.startPrinting();
                if (error != null) {
                    throw new Exception(error);
                }
            } catch (Exception e) {
                Log.e("PRINT_PAX_ERROR", e.getMessage());
                throw new Exception(e.getMessage());
            }
        }
    }

    @Override
    public void printLinesWithParams(JSONArray lines) throws Exception {
        if( !_mac.equals("null") ) {
            final PaxBTHelper btHelper = new PaxBTHelper(_context, this._mac, this);
            // On the Bluetooth path the whole JSONArray is passed on unchanged.
            btHelper.print(lines);
        } else {
            try {
                _helper.initPrinter();
                for(int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    // The arguments are text, align, bold and font. Missing keys default to empty
                    // text, align 0, bold off and font 0.
                    _helper.setLine(
                            line.optString("text",""),
                            line.optInt("align", 0),
                            line.optBoolean("isBold",false),
                            line.optInt("font", 0));
                }
                String error = _helper.startPrinting();
                if (error != null) {
                    throw new Exception(error);
                }
            } catch (Exception e) {
                Log.e("PRINT_PAX_ERROR", e.getMessage());
                throw new Exception(e.getMessage());
            }
        }
    }

    @Override
    public void onError(String s) {
        Log.e("MYTM_BTPRINT", s);
        final String message = s;
        // The Handler is bound to the main looper so the toast is shown on the UI thread, even
        // when onError is called from another thread. The message only triggers the toast; its
        // content is not used.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
            }
        };
        // Affiche le toast sur le thread principal
        handler.sendEmptyMessage(0);
    }
}

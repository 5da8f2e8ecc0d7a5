/*
 * Renders text, HTML or base64 images into black-and-white bitmaps and sends them to the
 * terminal's printer SDK. Each text path splits its input into lines, draws them with
 * createMyBitmap onto a 370-pixel-wide white canvas, thresholds the result at 127 and submits it
 * with printer.print; the request is asynchronous, so acceptance is all that is checked. One event
 * listener is registered per instance, and it only logs printer status.
 */
package fr.valranix.ingenico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.device.printer.IPrinter;
import com.alnolix.sdk.device.printer.IPrinterEventListener;
import com.alnolix.sdk.device.printer.Printer;
import com.alnolix.sdk.device.printer.data.PrinterRequest;
import com.alnolix.sdk.device.printer.data.PrinterStatus;
import com.alnolix.sdk.utils.BitmapUtils;

import fr.valranix.cissandroid.tools.CissUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngenicoPrinter {

    private final Context _context;
    private final IPrinter printer;
    private final IPrinterEventListener listener;

    public IngenicoPrinter(Context context) throws Exception {

        _context = context;

        printer = Printer.getInstance(context);

        // Only logs: the printing state distinguishes an in-progress print from a finished one,
        // and any non-OK status is logged as a failure.
        listener = printerResult -> {
            // Au succès ou au démarrage de l'impression
            if (printerResult.getStatus() == PrinterStatus.PRINTER_STATUS_OK) {
                if (Boolean.FALSE.equals(printerResult.getPrintingState())) {
                    Log.d("PrinterIngenico", "Printing successful");
                } else {
                    Log.d("PrinterIngenico", "Printing in progress");
                }
            }
            // En cas d'erreur
            else {
                Log.e("PrinterIngenico", "Failure: " + printerResult.getStatus());
            }
        };

        // Stays registered for the instance's lifetime unless a rejected request unregisters it in
        // printImage, printText, printLines or printLinesWithParams.
        printer.registerPrinterEventListener(listener);
    }

    /**
     * Print image
     */
    public void printImage(String src) throws Exception {

        // Récupérer l'image à imprimer

        byte[] image = Base64.decode(src, Base64.DEFAULT);
        // Returns null for bytes that are not a decodable image; that case only logs below and
        // returns without an exception.
        Bitmap icon = BitmapFactory.decodeByteArray(image, 0, image.length);

        if (icon != null) {
            // Convertir l'image en bits noir et blanc
            final byte[] printBytes = BitmapUtils.bitmapToBWBytes(icon, 127);

            try {
                // Imprimer les octets de l'image de façon asynchrone
                PrinterRequest request = printer.print(printBytes, icon.getWidth(), icon.getHeight());
                // Si la requête ne s'est pas exécutée
                if (!request.isAccepted()) {
                    // A rejected request unregisters the listener, shows a toast and throws; an
                    // IngenicoException is logged and rethrown, wrapped with its cause.
                    printer.unregisterPrinterEventListener(listener);
                    showStatus(request.getStatus().getTextValue());
                    throw new Exception(request.getStatus().getTextValue());
                } else {
                    Log.d("PrinterIngenico", "Printing...");
                }
            } catch (final IngenicoException e) {
                onError("Printing failed: " + e.getMessage());
                throw new Exception("Printing failed: " + e.getMessage(), e);
            }
        } else {
            // Callers see no exception here, so an undecodable image is silently skipped.
            onError("Failed to load image for printing.");
        }

    }

    /**
     * Print text
     */
    public void printText(String text) throws Exception {

        // String.split drops trailing empty strings, so "a\nb\n" yields two lines, not three.
        List<String> list = new ArrayList<String>(Arrays.asList(text.split("\n")));

        // Arguments: 370-pixel width, no drawable, image width 100 (ignored without a drawable)
        // and font size 12.
        Bitmap test = createMyBitmap(370, null, 100, list, 12);

        Log.d(CissUtils.TAG, "bitmap "+ test);

        // Pixels are converted to black or white at threshold 127 before sending.
        final byte[] printBytes = BitmapUtils.bitmapToBWBytes(test, 127);

        try {
            PrinterRequest request = printer.print(printBytes, test.getWidth(), test.getHeight());
            // Si la requête ne s'est pas exécutée
            if (!request.isAccepted()) {
                printer.unregisterPrinterEventListener(listener);
                showStatus(request.getStatus().getTextValue());
                throw new Exception(request.getStatus().getTextValue());
            } else {
                Log.d("PrinterIngenico", "Printing...");
            }
        } catch (final IngenicoException e) {
            onError("Printing failed: " + e.getMessage());
            throw new Exception("Printing failed: " + e.getMessage(), e);
        }
    }

    /**
     * Print HTML
     */
    public void printHtml(String html) {

        try {
            // fromHtml strips the markup, so only the plain text is printed and styling is lost.
            Spanned spanned = Html.fromHtml(html);
            String stringHtml = spanned.toString();
            Bitmap bmp = createMyBitmap(370, null, 100, Arrays.asList(stringHtml.split("\n")), 12);
            byte[] printBytes = BitmapUtils.bitmapToBWBytes(bmp, 127);

            PrinterRequest request = printer.print(printBytes, bmp.getWidth(), bmp.getHeight());
            // Si la requête ne s'est pas exécutée
            if (!request.isAccepted()) {
                // Unlike the other print methods, a rejected request here is only logged: no
                // toast, no exception, and the listener is kept.
                onError(request.getStatus().getTextValue());
            } else {
                Log.d("PrinterIngenico", "Printing...");
            }
        } catch (final IngenicoException | JSONException e) {
            onError("Printing failed: " + e.getMessage());
        }
    }

    /**
     * Print lines
     */
    public void printLines(String[] lines) throws Exception {

        List<String> list = new ArrayList<>(Arrays.asList(lines));
        Bitmap test = createMyBitmap(370, null, 100, list, 12);

        Log.d(CissUtils.TAG, "bitmap "+ test);

        final byte[] printBytes = BitmapUtils.bitmapToBWBytes(test, 127);

        try {
            PrinterRequest request = printer.print(printBytes, test.getWidth(), test.getHeight());
            // Si la requête ne s'est pas exécutée
            if (!request.isAccepted()) {
                // Rejection throws without a toast or an onError log.
                printer.unregisterPrinterEventListener(listener);
                throw new Exception(request.getStatus().getTextValue());
            } else {
                Log.d("PrinterIngenico", "Printing...");
            }
        } catch (final IngenicoException e) {
            onError("ingenico error: " + e.getMessage());
            throw new Exception("ingenico error: " + e.getMessage(), e);
        }
    }

    /**
     * Print lines with Params
     */
    public void printLinesWithParams(JSONArray lines) throws Exception {

        List<String> list = new ArrayList<>();
        for (int i=0;i<lines.length();i++){
            try {
                // An element that getString rejects is logged and skipped, so the printout has one
                // fewer line.
                list.add(lines.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Bitmap test = createMyBitmap(370, null, 100, list, 12);

        Log.d(CissUtils.TAG, "bitmap "+ test);

        final byte[] printBytes = BitmapUtils.bitmapToBWBytes(test, 127);

        PrinterRequest request;
        try {
            // Only the print call is guarded, so the rejection exception below is not rewrapped
            // with the "ingenico error" prefix.
            request = printer.print(printBytes, test.getWidth(), test.getHeight());
        } catch (final IngenicoException e) {
            onError("ingenico error: " + e.getMessage());
            throw new Exception("ingenico error: " + e.getMessage(), e);
        }
        // Si la requête ne s'est pas exécutée
        if (!request.isAccepted()) {
            printer.unregisterPrinterEventListener(listener);
            // Logged and thrown, with no toast.
            onError(request.getStatus().getTextValue());
            throw new Exception(request.getStatus().getTextValue());
        } else {
            Log.d("PrinterIngenico", "Printing...");
        }
    }

    /**
     * Create bitmap to print
     */
    private Bitmap createMyBitmap(int resolution, Integer drawable, Integer width, List<String> lines, Integer size)
            throws JSONException {
        // Set default font size is 12
        if (size == null) size = 12;
        // Sizes scale with screen density: for size 12 at density 2, txtHeight is 36 px and space
        // is 18 px.
        float scale = _context.getResources().getDisplayMetrics().density;
        float txtHeight = size * scale * 1.5F;
        // Line space will be half of the font size
        float space = txtHeight / 2;
        float height = 0;
        Bitmap img = null;
        int imgHeight = 0;

        // Get image from drawable and calculate


        if (drawable != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            img = BitmapFactory.decodeResource(_context.getResources(), drawable, options);
            // Integer arithmetic keeps the aspect ratio: a 400-wide, 200-tall image at width 100
            // gives 200*100/400 = 50 pixels.
            imgHeight = img.getHeight() * width / img.getWidth();
            // Space between image and text
            height += imgHeight + space;
        }

        // Calculate bitmap height by amount of number of text line
        if (lines != null) {
            // Three lines at 36 px each add 108, and the bitmap below gets one more space:
            // (int)(108 + 18) = 126 px tall.
            height += txtHeight * lines.size();
        }

        // Create bitmap
        Bitmap bmp = Bitmap.createBitmap(resolution, (int) (height + space), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent, so the fill keeps undrawn areas white.
        bmp.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bmp);

        // Draw image
        if (img != null) {
            img = Bitmap.createScaledBitmap(img, (int) (width / scale), (int) (imgHeight / scale), true);
            // Centers the image horizontally: (370 - 100) / 2 = 135 px from the left.
            canvas.drawBitmap(img, (resolution - width) / 2F, 0, null);
        }

        // Draw lines text
        if (lines != null) {
            TextPaint mTextPaint = new TextPaint();
            mTextPaint.setColor(Color.BLACK);
            // The font size is in pixels, so 12 at density 2 draws 24 px text inside a 36 px line.
            mTextPaint.setTextSize(size * scale);
            mTextPaint.setAntiAlias(true);
            // drawText takes the baseline, so the first line sits one line height plus 1.5 px
            // down: 37.5, then 73.5 and 109.5 for the example above, inside the 126 px bitmap.
            height = imgHeight + txtHeight + 1.5F;
            for (String line : lines) {

                Log.d(CissUtils.TAG, "line "+ line);

                // A JSON object with "text" prints that field; any other line, JSON object or plain
                // text, prints as raw text.
                final JSONObject json = line.trim().startsWith("{") ? new JSONObject(line) : new JSONObject();
                if (json.has("text")) {
                    String lineText = json.getString("text");

                    Log.d(CissUtils.TAG, "line text: "+ lineText);

                    // Drawn from x = 0 with no wrapping; anything past 370 px is clipped by the
                    // bitmap edge.
                    canvas.drawText(lineText, 0, height, mTextPaint);
                } else {
                    canvas.drawText(line, 0, height, mTextPaint);
                }
                height += txtHeight;
            }
        }
        return bmp;
    }

    /**
     * Show print status
     */
    private void showStatus(String message) {
        Log.e("PrinterIngenico", message);

        // Posting to a main-looper Handler shows the Toast on the UI thread, whichever thread
        // printing runs on.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * On Error
     */
    public void onError(String message) {
        // Only logs; it neither throws nor notifies the caller.
        Log.e("PrinterIngenico", message);
    }
}

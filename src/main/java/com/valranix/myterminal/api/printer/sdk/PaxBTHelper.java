/*
 * Renders receipt text into a bitmap with the PAX page library and prints it on a Bluetooth
 * printer through BaseLinkApi. Each print call builds the bitmap on the calling thread and stores
 * it in a field. It then starts a new thread that connects to the printer's MAC address, sends the
 * image and disconnects. Rendering and printing failures reach the supplied callback as messages,
 * on whichever thread they occur.
 */
package com.valranix.myterminal.api.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.baselink.api.BaseLinkApi;
import com.pax.baselink.api.BaseResp;
import com.pax.gl.page.IPage;
import com.pax.gl.page.PaxGLPage;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaxBTHelper {

    /**
     * Font sizes for page units; the JSON path uses FONT_NORMAL, while the string-array path
     * passes 20 directly.
     */
    public static int FONT_BIGEST = 40;
    public static int FONT_BIG = 28;
    public static int FONT_NORMAL = 20;
    private final Context context;
    private final String currentBtMac;
    private final BaseLinkApi manager;
    private final PaxBTHelperInterface icontext;
    private Bitmap bitmapToPrint;
    public PaxBTHelper(Context context, String currentBtMac,PaxBTHelperInterface icontext) {
        this.context = context;
        this.currentBtMac = currentBtMac;
        manager = BaseLinkApi.getInstance(context);
        this.icontext = icontext;
    }

    public void print(String[] messages){
        bitmapToPrint = genBitmap(messages);
        // Printing runs on a separate thread so the Bluetooth connect, send and pause never block
        // the caller.
        new Thread(this::doExecute).start();
    }

    public Bitmap genBitmap(String[] messages){
        try{
            PaxGLPage pax = PaxGLPage.getInstance(context);
            IPage iPage = pax.createPage();
            for (String message : messages) {
                // Each message becomes one left-aligned line.
                iPage.addLine().addUnit(message, 20, IPage.EAlign.LEFT);
            }
            // Renders the page at a width of 384.
            return pax.pageToBitmap(iPage, 384);
        }catch (Exception e){
            e.printStackTrace();
            icontext.onError(e.getMessage());
            // On failure the callback gets the exception message and the method returns null.
            return null;
        }
    }

    public void print(JSONArray lines){
        bitmapToPrint = genBitmap(lines);
        new Thread(this::doExecute).start();
    }

    public Bitmap genBitmap(JSONArray lines){
        try{
            PaxGLPage pax = PaxGLPage.getInstance(context);
            IPage iPage = pax.createPage();
            int nb_line = lines.length();
            for (int x = 0; x < nb_line; x++) {
                // An element that is not a JSON object throws here, which aborts the whole page
                // and reports through the callback.
                JSONObject line = lines.getJSONObject(x);
                int align = line.optInt("align",0);
                IPage.EAlign align2 = IPage.EAlign.LEFT;
                // A missing align gives 0 and LEFT, 2 gives RIGHT, and any other value, such as 1,
                // gives CENTER.
                if(align == 0){
                    align2 = IPage.EAlign.LEFT;
                }else if(align == 2){
                    align2 = IPage.EAlign.RIGHT;
                }else{
                    align2 = IPage.EAlign.CENTER;
                }
                // A line without "text" prints as an empty line.
                iPage.addLine().addUnit(line.optString("text",""), FONT_NORMAL, align2);
            }
            return pax.pageToBitmap(iPage, 384);
        }catch (Exception e){
            e.printStackTrace();
            icontext.onError(e.getMessage());
            return null;
        }
    }
    private void doExecute() {
        try {
            // A false result is turned into an exception so it reaches the same error callback.
            boolean result = manager.btConnect(currentBtMac);
            if(result){
                BaseResp ret = BaseLinkApi.PvtPrinter.printImage(bitmapToPrint);
                if (ret.respCode != BaseResp.SUCCESS) {
                    manager.btDisconnect();
                    // Disconnects before throwing so a failed print does not leave the link open;
                    // the message carries the response code and text.
                    throw new Exception("errCode:" + (int) ret.respCode + "errDesc:" + ret.respMsg);
                }
                try {
                    // Waits 1.5 seconds after a successful send before disconnecting.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only reached on success; a failed printImage disconnects and throws above.
                manager.btDisconnect();
            }else{
                throw new Exception("Erreur de connexion à l'imprimante bluetooth");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This callback runs on the printing thread, not the caller's.
            icontext.onError(e.getMessage());
        }
    }

    public interface PaxBTHelperInterface{
        void onError(String message);
    }

}

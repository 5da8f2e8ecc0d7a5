/*
 * Static helpers for the payment and printing code. A factory picks a PrinterInterface
 * implementation from the device's Build.MANUFACTURER. A decoder turns a Base64 logo into a Bitmap
 * that fits a 384x500 box. The remaining accessors read and write the "cisspreferences"
 * shared-preferences file: the chosen payment service, the ticket-management flag, and the last
 * customer and merchant ticket texts. PaymentActivity reads the payment service and stores both
 * tickets after each transaction. The class keeps no state of its own, and each accessor opens the
 * preferences file on every call.
 */
package com.valranix.myterminal.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.valranix.myterminal.api.printer.PrinterCiontek;
import com.valranix.myterminal.api.printer.PrinterECR75;
import com.valranix.myterminal.api.printer.PrinterIngenico;
import com.valranix.myterminal.api.printer.PrinterInterface;
import com.valranix.myterminal.api.printer.PrinterRalvetia;
import com.valranix.myterminal.api.printer.PrinterPax;

import java.util.Locale;

public class ApiHelper
{

    public static PrinterInterface getInstance(Context context) throws Exception
    {
        PrinterInterface printer;
        // Lowercased with Locale.ROOT so the case labels below match whatever the device locale or
        // the manufacturer's casing; for example "PAX" becomes "pax".
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);

        Log.d("MY_TM", "manufacturer " + manufacturer);

        // Several manufacturer strings share one implementation. Any name not listed throws, so
        // callers must catch Exception, as printTickets in PaymentActivity does.
        switch (manufacturer)
        {
            case "ciontek":
                printer = new PrinterCiontek(context);
                break;
            case "mobiiot":
            case "ralvetia":
                printer = new PrinterRalvetia(context);
                break;
            case "lephone":
            case "pax":
                printer = new PrinterPax(context);
                break;
            case "ingenico":
                printer = new PrinterIngenico(context);
                break;
            case "qualcomm":
                printer = new PrinterECR75(context);
                break;
            default:
                throw new Exception("Cet équipement n'est pas supporté");
        }
        return printer;
    }

    /**
     * Scales only downward and keeps the aspect ratio, capping width first and then height:
     * 768x1600 becomes 384x800, then 240x500. Images already inside the box keep their size.
     * Returns null when the decoded bytes are not an image, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public static Bitmap formatImage(String sLogo)
    {
        int wantedWidth = 384;
        int wantedHeight = 500;

        byte[] baLogo = Base64.decode(sLogo, Base64.DEFAULT);
        Bitmap imgLogo = BitmapFactory.decodeByteArray(baLogo, 0, baLogo.length);

        if(imgLogo == null) return null;

        int width = imgLogo.getWidth();
        int height = imgLogo.getHeight();

        if(width > wantedWidth)
        {
            float ratio = (float) wantedWidth / width;
            height = (int)(height * ratio);
            width = wantedWidth;
        }

        if(height > wantedHeight)
        {
            float ratio = (float) wantedHeight / height;
            width = (int)(width * ratio);
            height = wantedHeight;
        }

        // The false filter argument selects nearest-neighbour scaling rather than bilinear
        // filtering.
        return Bitmap.createScaledBitmap(imgLogo, width, height, false);
    }


    /**
     * Returns "" when nothing is stored. PaymentActivity.startPayment treats that as "no service
     * chosen yet" and detects one.
     */
    public static String getPaymentService(Context c){
        return c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).getString("payment_service", "");
    }

    public static boolean getPrinterCapability(Context c) {
        return c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).getBoolean("manage_tickets", false);
    }

    public static void setLastCustomerTicket(Context c, String ticket) {
        c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).edit().putString("last_customer_ticket", ticket).apply();
    }

    public static String getLastCustomerTicket(Context c) {
        // Returns null, not "", when no customer ticket has been saved.
        return c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).getString("last_customer_ticket", null);
    }

    public static void setLastMerchantTicket(Context c, String ticket) {
        c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).edit().putString("last_merchant_ticket", ticket).apply();
    }

    public static String getLastMerchantTicket(Context c) {
        return c.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE).getString("last_merchant_ticket", null);
    }
}

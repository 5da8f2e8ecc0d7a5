/*
 * Sends scan requests to the CSAndoridGo service from ServiceUtil and also renders barcodes and QR
 * codes as bitmaps. openScan starts a scan and getScanInfo reads back the scan text. Both look up
 * the service on every call, log and return early when it is null, and only print the stack trace
 * of a RemoteException.
 */
package com.ralvetia.CSAndroidGoLib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mediatek.settings.service.CSAndoridGo;
import com.ralvetia.CSAndroidGoLib.Utils.ServiceUtil;

public class CsScanner {


     /**
      * Returns null both when the service is missing and when the remote call fails, so a null
      * result can mean either case.
      */
     public static String getScanInfo () {
         try {
             CSAndoridGo service = ServiceUtil.getiMyAidlInterface();
             if(service == null) {
                 Log.e(AndroidGoCSApi.TAG, "service is KO");
                 return null;
             }
             String infoScan = service.getScanInfo();
             Log.e(AndroidGoCSApi.TAG, "get result Scan : " + infoScan);
             return infoScan;
         } catch (RemoteException e) {
             e.printStackTrace();
         }
         return null;
    }

    public static void openScan () {
         try {
            CSAndoridGo service = ServiceUtil.getiMyAidlInterface();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service is KO");
                return;
            }
            service.openScan();
            Log.e(AndroidGoCSApi.TAG, "Start Scan");
         } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills pixels the same way as CsPrinter.createBarQrCode, since Color.BLACK and Color.WHITE
     * are the same opaque values. WriterException is passed on to the caller.
     */
    public static  Bitmap createBarQrCode(String  contents, BarcodeFormat codeType, int width, int height) throws WriterException {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(contents, codeType, width, height);
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; y++) {
            for(int x = 0; x < matrixWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * matrixWidth + x] = Color.BLACK;
                } else {
                    pixels[y * matrixWidth + x] = Color.WHITE;
                }
            }

        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }



}

/*
 * Turns text, images and barcodes into one bitmap and sends it, along with direct text and status
 * commands, to the printer service from PrinterServiceUtil. The instance methods add rows to a
 * shared list. print stacks those rows top to bottom into one image, saves it as a BMP file, reads
 * the bytes back and passes them to the service at speed 2. It then feeds two end lines and starts
 * a new list. Each static wrapper looks up the service again on every call, logs and returns early
 * (or returns -1) when the service is null, and only prints the stack trace of a RemoteException.
 */
package com.ralvetia.CSAndroidGoLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ralvetia.CSAndroidGoLib.Utils.AndroidBmpUtil;
import com.ralvetia.CSAndroidGoLib.Utils.PrinterServiceUtil;
import com.sagereal.printer.PrinterInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CsPrinter
{

    /**
     * Rows waiting to print, in the order they were added. print stacks them in this order and
     * then replaces the list, so everything added between two print calls goes out as one job.
     */
    ArrayList <Bitmap> arrayBitmap = new ArrayList<>();

    /**
     * Renders text (with text2 as an optional right-hand column) into a 384-pixel-wide bitmap with
     * the default typeface and adds it to the list.
     */
    public void addTextToPrint(String text, String text2, int textSize, boolean textBold,boolean underline, int align){

        Bitmap bmp = drawText(text, text2, textSize, textBold, underline, align, null);

         arrayBitmap.add(bmp);
    }

    public void addBitmapToPrint(Bitmap bitmap){

        arrayBitmap.add(bitmap);
    }

    /**
     * bitmapName is a resource id. The id must name a decodable image, because print reads the
     * height of every row in the list.
     */
    public void addBitmapFromRawToPrint(Context context, int bitmapName){

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapName);
        arrayBitmap.add(bitmap);
    }

    /**
     * If encoding throws WriterException, nothing is added and only the stack trace is printed, so
     * that code is left out of the job.
     */
    public void addBarQrCodeToPrint (String barContent, BarcodeFormat codeFormat, int width, int height) {
        Bitmap barQrCode;
        try {
            barQrCode = createBarQrCode(barContent, codeFormat, width, height);
            arrayBitmap.add(barQrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * At least one row must be in the list, because the combined image takes its width and config
     * from the first row. The list is replaced only after printing, so if printBitmap throws, the
     * rows stay in the list.
     */
    public void print(Context context){
        printBitmap(context, createSingleImageFromMultipleImages( arrayBitmap));
        printEndLine();
        printEndLine();
        arrayBitmap = new ArrayList<>();
    }

    /**
     * The service is fetched again on every call and is not cached in this class.
     */
    public static void printText (String content) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText(content);
            Log.e(AndroidGoCSApi.TAG, "print text");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printText_isBold (String content, boolean isBold) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_isBold(content, isBold);
            Log.e(AndroidGoCSApi.TAG, "print text bold");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printText_isUnderline (String content, boolean isUnderline) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_isUnderline(content, isUnderline);
            Log.e(AndroidGoCSApi.TAG, "print text undeline");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printText_FullParm (String content, int size, int font, int align, int format, boolean isBold, boolean isUnderline) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_FullParm(content, size, font, align, format, isBold, isUnderline);
            Log.e(AndroidGoCSApi.TAG, "print text full param");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's status code unchanged. It also returns -1 when the service is missing
     * and when the remote call fails, so a caller cannot tell those two cases apart.
     */
    public static int getPrinterStatus () {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return -1;
            }
            int status = service.getPrinterStatus();
            Log.e(AndroidGoCSApi.TAG, "printer status : " + status);
            return status;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Follows the same -1 convention as getPrinterStatus.
     */
    public static int getCurrentVoltageStatus () {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return -1;
            }
            int voltage = service.getCurrentVoltageStatus();
            Log.e(AndroidGoCSApi.TAG, "current voltage status : " + voltage);
            return voltage;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void printText_size (String content, int textSize) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_size(content, textSize);
            Log.e(AndroidGoCSApi.TAG, "print text size");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printText_font (String content, int fontSize) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_font(content, fontSize);
            Log.e(AndroidGoCSApi.TAG, "print text font");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printText_size_font (String content, int textSize, int fontSize) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printText_size_font(content, textSize, fontSize);
            Log.e(AndroidGoCSApi.TAG, "print text font");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into a buffer sized by file.length(). A missing file has length 0, so
     * after the FileNotFoundException is logged, an empty array is still sent.
     */
    public static void printBitmap (String bitmapPath) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            byte[] buffer;
            File file = new File(bitmapPath);
            int size = (int) file.length();
            buffer = new byte[size];
            BufferedInputStream buf;
            try {
                buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(buffer, 0, buffer.length);
                buf.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            service.printBitmap_bDate(buffer);
            Log.e(AndroidGoCSApi.TAG, "print bitmap");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printBitmap_bDate (byte data[]) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printBitmap_bDate(data);
            Log.e(AndroidGoCSApi.TAG, "print bitmap byte");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * speed is passed through unchanged; print(Context) reaches this method with speed 2.
     */
    public static void printBitmap_bDate_speed (byte data[], int speed) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printBitmap_bDate_speed(data, speed);
            Log.e(AndroidGoCSApi.TAG, "print bitmap byte with speed");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printEndLine () {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printEndLine();
            Log.e(AndroidGoCSApi.TAG, "print end line");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printBitmap_in(byte data[]) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printBitmap_in(data);
            Log.e(AndroidGoCSApi.TAG, "print bitmap");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void printBitmap_inIs (Context context,byte data[], int speed) {
        try {
            PrinterInterface service = PrinterServiceUtil.getPrinterService();
            if(service == null) {
                Log.e(AndroidGoCSApi.TAG, "service printer is KO");
                return;
            }
            service.printBitmap_inIs(data, speed);
            Log.e(AndroidGoCSApi.TAG, "print bitmap with speed");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the HTML in a TextView that is never attached to a window, captures it as a bitmap
     * and prints it through the BMP path used by printBitmap(Context, Bitmap).
     */
    public static void printTextHTML(final Context context, String html) {
        Log.e("tester", "printTextFormat");
        TextView tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
              tv.setText(Html.fromHtml(html, new Html.ImageGetter() {
                    // resolves <img src="..."> to a drawable resource of the app
                    public Drawable getDrawable(String source) {

                        // Each img source must be the name of a drawable resource in this package.
                        // An unknown name gives id 0, and getDrawable then throws.
                        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                        Drawable d = context.getResources().getDrawable(id);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    }
                }, null));
        tv.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take its natural size; layout then applies that size so the
        // drawing cache has pixels to hold.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED));

        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache(true);
        // The copy is taken before the cache is disabled further down, because disabling it
        // discards the cache.
        Bitmap b1 = Bitmap.createBitmap(tv.getDrawingCache());
        // 384 is the print width, the same width drawText uses. Example: a 300x50 text image is
        // stretched to 300x384 (height scale 7.68) and drawn at the top left of this white 384x384
        // square. The square is then scaled to 384x240, a vertical scale of 0.625.
        Bitmap b = Bitmap.createBitmap(384 , 384, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        c.drawBitmap(getResizedBitmap(b1,  b1.getWidth() ,384), 0, 0, null);
        tv.setDrawingCacheEnabled(false);
        printBitmap(context, getResizedBitmap(b, 384, 240));
    }

     /**
      * Saves the bitmap as BMP to a fixed path, reads the whole file back and sends it at speed 2.
      * Each call overwrites the same file. Unlike the service wrappers, file errors are rethrown
      * as unchecked exceptions.
      */
     public static  void printBitmap(Context context, Bitmap bitmapPrint){
         try {
             AndroidBmpUtil.save(bitmapPrint, "/sdcard/test3.bmp");
             FileInputStream fis = new FileInputStream("/sdcard/test3.bmp");

             byte[] bytes = InputStreamToByte(fis);
             printBitmap_bDate_speed(bytes, 2);

        } catch (FileNotFoundException e) {
             throw new RuntimeException(e);
         } catch (IOException e) {
             throw new RuntimeException(e);
         }
     }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte stream
     * usually arrives as 1024, 1024 and 452. The caller owns the input stream and must close it.
     */
    public static byte[] InputStreamToByte(InputStream is) throws IOException {

        ByteArrayOutputStream  bytestream = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        while ((read = is.read(chunk)) != -1) {
            bytestream.write(chunk, 0, read);
        }
        byte bytes[] = bytestream.toByteArray();
        bytestream.close();
        return bytes;
    }

    public static byte[] getByteArray(Bitmap bmp){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Each axis is scaled by target divided by source, so the aspect ratio is not kept. Example:
     * 300x50 to 384x240 gives scales of 1.28 and 4.8. Filtering is off, so pixels are sampled
     * without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        return resizedBitmap;
    }

    /**
     * Writes the PNG-encoded bytes to a fixed path, replacing any earlier file there, and returns
     * that File.
     */
    public static File savebitmap(Bitmap bmp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File( "/sdcard/test1.bmp");
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
        return f;
    }


    /**
     * Returns an RGB_565 bitmap 384 pixels wide with a white background, black text and a height
     * taken from the layout. Text wider than 384 pixels wraps onto more lines, which makes the
     * bitmap taller.
     */
    public Bitmap drawText(String text, String text2, int textSize, boolean textBold, boolean underline, int align, Typeface typeface) {

        // Builds two columns: text is padded on the right to 20 characters and text2 on the left
        // to 20. Example: "Total" and "9.50" become "Total", then 31 spaces, then "9.50". Longer
        // strings are not cut short, and whether 40 characters fit on one line depends on
        // textSize.
        if(text2!=null){
            text = padRight(text,20) + padLeft(text2,20);
        }
        TextPaint textPaint =  new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(textBold);
        textPaint.setTypeface(typeface);
        if(underline){
            textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        int width = 384;
        // This left-aligned layout is the default; it stays in use when align is anything other
        // than 0, 1 or 2.
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // align: 0 = left, 1 = center, 2 = right
        if(align==0){
            mTextLayout=  new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } else if(align==1){
            mTextLayout= new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        } else if(align==2){
            mTextLayout= new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
        }

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, mTextLayout.getHeight(),
                Bitmap.Config.RGB_565);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        // Draw text to the Canvas
        canvas.save();
        int x = 0;
        int y = 0;
        canvas.translate(x, y );
        mTextLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    public String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }


    public String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }


    /**
     * Stacks the bitmaps vertically at x=0. The total height is the sum of all heights, and the
     * width and config come from the first bitmap, so a wider later bitmap is cut off on the
     * right. Example: a 384x40 text row followed by a 200x200 code gives a 384x240 image, with the
     * code starting at y=40. An empty list makes get(0) throw.
     */
    private Bitmap createSingleImageFromMultipleImages(ArrayList <Bitmap> array) {

        int allHeights = 0;

        for (int i = 0; i < array.size(); i++) {
            allHeights+=array.get(i).getHeight();
        }

        Bitmap result = Bitmap.createBitmap(array.get(0).getWidth(), allHeights, array.get(0).getConfig());
        Canvas canvas = new Canvas(result);

        int topMargin = 0;
        for (int i = 0; i < array.size(); i++) {

            canvas.drawBitmap(array.get(i), 0f, topMargin, null);
            topMargin+=array.get(i).getHeight();
        }


        return result;
    }


    /**
     * Maps each cell of the BitMatrix to an opaque black or white ARGB pixel, stored row by row at
     * index y*width+x. The size comes from the matrix, not from the arguments. WriterException is
     * passed on to the caller.
     */
    public Bitmap createBarQrCode(String contents, BarcodeFormat d, int img_width, int img_height) throws WriterException {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(contents, d, img_width, img_height);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

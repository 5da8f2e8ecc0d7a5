package com.alnolix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapUtils {

    private BitmapUtils() {}

    /**
     * Black and white image for the printer: one bit a pixel, rows of (width + 7) / 8 bytes, most
     * significant bit first, bit set for a pixel darker than threshold (0-255).
     */
    public static byte[] bitmapToBWBytes(Bitmap bitmap, int threshold) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] bytes = new byte[rowBytes * height];
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) > 127 && luminance < threshold) {
                    bytes[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return bytes;
    }
}

package com.ralvetia.CSAndroidGoLib.Utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Ralvetia library's BMP writer: saves the bitmap as a 24-bit BMP file at the path
 * given (its folder made when the machine lacks it, as the terminal has it).
 */
public class AndroidBmpUtil {

    public static boolean save(Bitmap bitmap, String path) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), row = (w * 3 + 3) & ~3;
        byte[] bmp = new byte[54 + row * h];
        put(bmp, 0, 0x4D42, 2);
        put(bmp, 2, bmp.length, 4);
        put(bmp, 10, 54, 4);
        put(bmp, 14, 40, 4);
        put(bmp, 18, w, 4);
        put(bmp, 22, h, 4);
        put(bmp, 26, 1, 2);
        put(bmp, 28, 24, 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bitmap.getPixel(x, h - 1 - y), at = 54 + y * row + x * 3;
                bmp[at] = (byte) p;
                bmp[at + 1] = (byte) (p >> 8);
                bmp[at + 2] = (byte) (p >> 16);
            }
        }
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bmp);
        }
        return true;
    }

    private static void put(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) b[at + i] = (byte) (value >> (8 * i));
    }
}

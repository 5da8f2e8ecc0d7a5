package com.pax.gl.img;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the PAX GL image processing: bitmapToJbig gives a 1-bit BMP (through the bundled
 * MonoBitmapConverter) instead of JBIG; the base stand-in reads that.
 */
public class ImgProcessing {
    private final MonoBitmapConverter converter;

    private ImgProcessing(Context context) {
        converter = MonoBitmapConverter.getInstance(context);
    }

    public static ImgProcessing getInstance(Context context) {
        return new ImgProcessing(context);
    }

    public byte[] bitmapToJbig(Bitmap bitmap, IRgbToMonoAlgorithm algorithm) {
        converter.setConverter(algorithm);
        return converter.toBmpBytes(bitmap);
    }
}

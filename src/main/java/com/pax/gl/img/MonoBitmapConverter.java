/*
 * Converts an Android Bitmap to monochrome data using a pluggable per-pixel rule that maps red,
 * green and blue to 0 for black or 1 for white. One lazily created instance holds the rule, and
 * each conversion reads it once. packBits yields bit rows padded to 32 bits and stored bottom-up.
 * toMonoBytes returns these rows as they are, and toBmpBytes wraps them in BmpWriter's layout.
 * compactRows and padRows convert between that layout and tight top-down rows with inverted bits.
 */
package com.pax.gl.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

class MonoBitmapConverter {
    private MonoBitmapConverter(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    static MonoBitmapConverter getInstance(Context context) {
        if (instance == null) {
            instance = new MonoBitmapConverter(context);
        }
        return instance;
    }

    private static MonoBitmapConverter instance = null;

    private Context mContext = null;

    /**
     * Passing null restores the luminance threshold rule.
     */
    void setConverter(IRgbToMonoAlgorithm converter) {
        if (converter == null) {
            this.converter = defaultConverter;
        } else {
            this.converter = converter;
        }
    }

    private static IRgbToMonoAlgorithm defaultConverter = new IRgbToMonoAlgorithm() {
        @Override
        public int evaluate(int R, int G, int B) {
            // Weighted luminance, truncated to an int, with 128 as the threshold. Pure red (255,
            // 0, 0) gives 76.2, so it is black (0); (200, 200, 200) gives about 200, so it is
            // white (1).
            double c = R * 0.299 + G * 0.587 + B * 0.114;
            if ((int) c < 128) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    private IRgbToMonoAlgorithm converter = defaultConverter;

    // Packed 1-bit rows padded to 32 bits, bottom row first; bit 0 = black, bit 1 = white
    byte[] toMonoBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return packBits(bitmap);
    }

    // Complete BMP file bytes of the packed bits from toMonoBytes.
    byte[] toBmpBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        byte[] bits = packBits(bitmap);
        if (bits == null) {
            return null;
        }
        return BmpWriter.saveAsBuffer(bits, bitmap.getWidth(), bitmap.getHeight());
    }

    // One byte per pixel as returned by the converter (default: 0x00 black, 0x01 white)
    byte[] toMonoPixelBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }

        // The output is row-major with the top row first, one byte per pixel and no padding.
        int pixs[] = new int[w * h];
        byte[] monoBits;
        int rgb = 0;

        monoBits = new byte[pixs.length];

        IRgbToMonoAlgorithm conv = converter;

        bitmap.getPixels(pixs, 0, w, 0, 0, w, h);

        try {
            for (int m = 0; m < pixs.length; m++) {
                rgb = pixs[m];
                int R = Color.red(rgb);
                int G = Color.green(rgb);
                int B = Color.blue(rgb);

                int bitValue = conv.evaluate(R, G, B);

                monoBits[m] = (byte) bitValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return monoBits;
    }

    private byte[] packBits(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }

        // Width 100 rounds up to 128 bits, so each row takes 16 bytes.
        int align32 = (w + 31) / 32 * 32;

        byte[] resultbits = new byte[align32 / 8 * h];
        // Every bit starts at 1, so only black pixels need writing and the padding bits stay
        // white.
        Arrays.fill(resultbits, (byte) 0xff);
        int rgb = 0;

        IRgbToMonoAlgorithm conv = converter;

        try {
            int pixs[] = new int[w * h];
            bitmap.getPixels(pixs, 0, w, 0, 0, w, h);

            for (int m = 0, loopSize = align32 * h; m < loopSize; m++) {
                // m walks padded bit positions, with row m / align32 and column m % align32; this
                // test checks column >= w. With w = 100, m = 230 is row 1, column 102, so it is
                // skipped.
                if (m >= (m / align32 + 1) * align32 - (align32 - w)) {
                    continue; // padding bits at the end of a row stay set
                }

                // Gives the unpadded index row * w + column. For example, m = 130 (row 1, column
                // 2) reads pixel 130 - 28 = 102.
                rgb = pixs[m - (m / align32) * (align32 - w)];
                int R = Color.red(rgb);
                int G = Color.green(rgb);
                int B = Color.blue(rgb);

                // a black pixel clears its bit
                if (conv.evaluate(R, G, B) == 0) {
                    // Bits fill each byte from its most significant end, so column 0 is bit 7 of
                    // the row's first byte.
                    resultbits[m / 8] &= (byte) ~(1 << (7 - m % 8));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // BMP stores rows bottom-up
        byte[] temp_result = new byte[resultbits.length];
        int count = h - 1;
        for (int i = 0; i <= count; i++) {
            // Row i moves to row h - 1 - i, so the top bitmap row ends up last.
            System.arraycopy(resultbits, i * (align32 / 8), temp_result, (count - i) * (align32 / 8), align32 / 8);
        }
        return temp_result;
    }

    // width and heigh don't need % 32 == 0
    byte[] compactRows(byte[] src, int width, int height) {
        // Reads padded bottom-up rows and writes top-down rows of ceil(width / 8) bytes. For width
        // 100, it keeps 13 of every 16 bytes.
        int lineSizeSrc = (width + 31) / 32 * 32 / Byte.SIZE;
        int lineSizeDest = (width + (Byte.SIZE - 1)) / Byte.SIZE;
        int destLen = lineSizeDest * height;
        byte[] dest = new byte[destLen];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < lineSizeDest; col++) {
                // After inversion 1 means black, and padding bits inside the last kept byte become
                // 0.
                dest[row * lineSizeDest + col] = (byte) (~(src[(height - 1 - row) * lineSizeSrc + col]));
            }
        }

        return dest;
    }

    // width and heigh don't need % 32 == 0
    byte[] padRows(byte[] src, int width, int height) {
        int lineSizeSrc = (width + 31) / 32 * 32 / Byte.SIZE;
        int lineSizeDest = (width + (Byte.SIZE - 1)) / Byte.SIZE;
        int destLen = lineSizeSrc * height;
        byte[] dest = new byte[destLen];

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < lineSizeDest; col++) {
                // Only the first lineSizeDest bytes of each padded row are filled; the rest keep
                // the new array's initial 0.
                dest[row * lineSizeSrc + col] = (byte) ~src[(height - 1 - row) * lineSizeDest + col];
            }
        }

        return dest;
    }
}

/*
 * Builds a two-color, 1-bit-per-pixel BMP from pixel rows that the caller has already packed,
 * padded to 32 bits and ordered bottom-up, as a byte array or onto a file stream. All header
 * values are static fields shared by every call. configure sets the size, width and height first.
 * Then the file header, the info header with its palette, and the raw pixel bytes are written in
 * that order, with multi-byte fields in little-endian order.
 */
package com.pax.gl.img;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class BmpWriter {
    //2B
    private static byte[] signature = {'B', 'M',};
    //4B
    private static int fileSize = 0;
    //2B
    private static int reserved1 = 0;
    //2B
    private static int reserved2 = 0;
    //4B
    private static int dataOffset = 14 + 40 + 4 + 4;

    //Total 14B

    //4B
    private static int infoHeaderSize = 40;
    //4B
    private static int width = 0;
    //4B
    private static int height = 0;
    //2B
    private static int planes = 1;
    //2B
    private static int bitsPerPixel = 1;
    //4B
    private static int compression = 0;
    //4B
    private static int imageSize = 0;
    //4B
    private static int xPixelsPerMeter = 0;
    //4B
    private static int yPixelsPerMeter = 0;
    //4B
    private static int colorsUsed = 2;
    //4B
    private static int colorsImportant = 2;

    /**
     * Two 4-byte entries in blue, green, red, reserved order: index 0 is black and index 1 is
     * white, so a cleared pixel bit draws black. These 8 bytes are why pixel data starts at 14 +
     * 40 + 8 = 62.
     */
    private static byte[] palette = {0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    //Total 40B

    private static byte[] pixelData;

    private static int rowStride = 0;

    /**
     * The buffer is sized to exactly fileSize, so data must hold exactly one padded row per image
     * line. Extra bytes make put overflow the buffer, and missing bytes make the final get
     * underflow.
     */
    public static byte[] saveAsBuffer(byte[] data, int imgWidth, int imgHeight) {
        configure(data, imgWidth, imgHeight);
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        writeHeader(buffer);
        writeInfoHeader(buffer);
        writePixels(buffer);
        ((Buffer) buffer).flip();
        // After flip, the readable range is exactly the bytes just written, copied out in one get.
        byte[] bmpData = new byte[fileSize];
        buffer.get(bmpData);
        return bmpData;
    }

    /**
     * Each step catches and prints its own exception, so a failed write does not stop the later
     * steps. The stream is not closed here.
     */
    public static void saveAsFile(FileOutputStream fos, byte[] data, int imgWidth, int imgHeight) {
        try {
            configure(data, imgWidth, imgHeight);
            writeHeader(fos);
            writeInfoHeader(fos);
            writePixels(fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void configure(byte[] data, int imgWidth, int imgHeight) {
        pixelData = data;
        // Padded pixel bytes plus the 62-byte header block: width 100 and height 10 give (131 /
        // 32) * 4 * 10 + 62 = 16 * 10 + 62 = 222.
        fileSize = (imgWidth + 31) / 32 * 4 * imgHeight + 14 + 40 + 8;
        width = imgWidth;
        height = imgHeight;
        // Width 100 needs 100 bits, rounded up to 128 bits, which is 16 bytes per row.
        rowStride = ((1 * imgWidth + 31) / 32) * 4;
    }

    private static void writeHeader(FileOutputStream fos) {
        try {
            fos.write(signature);
            fos.write(toIntBytes(fileSize));
            fos.write(toShortBytes(reserved1));
            fos.write(toShortBytes(reserved2));
            fos.write(toIntBytes(dataOffset));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeHeader(ByteBuffer buffer) {
        buffer.put(signature);
        buffer.put(toIntBytes(fileSize));
        buffer.put(toShortBytes(reserved1));
        buffer.put(toShortBytes(reserved2));
        buffer.put(toIntBytes(dataOffset));
    }

    /**
     * Height is written as a positive value, which in BMP means the rows are stored bottom-up.
     */
    private static void writeInfoHeader(FileOutputStream fos) {
        try {
            fos.write(toIntBytes(infoHeaderSize));
            fos.write(toIntBytes(width));
            fos.write(toIntBytes(height));
            fos.write(toShortBytes(planes));
            fos.write(toShortBytes(bitsPerPixel));
            fos.write(toIntBytes(compression));
            fos.write(toIntBytes(imageSize));
            fos.write(toIntBytes(xPixelsPerMeter));
            fos.write(toIntBytes(yPixelsPerMeter));
            fos.write(toIntBytes(colorsUsed));
            fos.write(toIntBytes(colorsImportant));
            fos.write(palette);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeInfoHeader(ByteBuffer buffer) {
        buffer.put(toIntBytes(infoHeaderSize));
        buffer.put(toIntBytes(width));
        buffer.put(toIntBytes(height));
        buffer.put(toShortBytes(planes));
        buffer.put(toShortBytes(bitsPerPixel));
        buffer.put(toIntBytes(compression));
        buffer.put(toIntBytes(imageSize));
        buffer.put(toIntBytes(xPixelsPerMeter));
        buffer.put(toIntBytes(yPixelsPerMeter));
        buffer.put(toIntBytes(colorsUsed));
        buffer.put(toIntBytes(colorsImportant));
        buffer.put(palette);
    }

    private static void writePixels(FileOutputStream fos) {
        try {
            fos.write(pixelData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writePixels(ByteBuffer buffer) {
        buffer.put(pixelData);
    }

    // little-endian 2 bytes
    private static byte[] toShortBytes(int value) {
        // For example, 0x1234 becomes {0x34, 0x12}; bits above the low 16 are dropped.
        return new byte[]{(byte) (value & 0x00FF), (byte) ((value >> 8) & 0x00FF)};
    }

    // little-endian 4 bytes
    private static byte[] toIntBytes(int value) {
        // For example, a fileSize of 222 becomes {0xDE, 0, 0, 0}.
        return new byte[]{(byte) (value & 0x000000FF), (byte) ((value >> 8) & 0x000000FF), (byte) ((value >> 16) & 0x000000FF),
                (byte) ((value >> 24) & 0x000000FF)};
    }
}

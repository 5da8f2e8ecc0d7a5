package com.ralvetia.CSAndroidGoLib.Utils;

import com.sagereal.printer.PrinterInterface;

/**
 * Stand-in for the Ralvetia library's holder of the bound print service: once AndroidGoCSApi has
 * bound it, an in-process printer that writes to the output what it prints ("print ralvetia: ...").
 */
public class PrinterServiceUtil {

    private static volatile PrinterInterface service;

    public static PrinterInterface getPrinterService() {
        return service;
    }

    public static void bind() {
        service = new PrinterInterface() {
            public void printText(String content) {
                printText_FullParm(content, 0, 0, 0, 0, false, false);
            }

            public void printText_isBold(String content, boolean isBold) {
                printText_FullParm(content, 0, 0, 0, 0, isBold, false);
            }

            public void printText_isUnderline(String content, boolean isUnderline) {
                printText_FullParm(content, 0, 0, 0, 0, false, isUnderline);
            }

            // Size and format are ignored here and nothing is printed; the text goes to standard
            // output with tags for alignment, bold, underline and font.
            public void printText_FullParm(String content, int size, int font, int align, int format, boolean isBold, boolean isUnderline) {
                System.out.println("print ralvetia: " + (align == 1 ? "[center] " : align == 2 ? "[right] " : "")
                        + (isBold ? "[bold] " : "") + (isUnderline ? "[underline] " : "") + (font != 0 ? "[font " + font + "] " : "") + content);
            }

            public int getPrinterStatus() {
                return 0;
            }

            public int getCurrentVoltageStatus() {
                return 0;
            }

            public void printText_size(String content, int size) {
                printText_FullParm(content, size, 0, 0, 0, false, false);
            }

            public void printText_font(String content, int font) {
                printText_FullParm(content, 0, font, 0, 0, false, false);
            }

            public void printText_size_font(String content, int size, int font) {
                printText_FullParm(content, size, font, 0, 0, false, false);
            }

            public void printBitmap_bDate(byte[] data) {
                printBitmap_in(data);
            }

            public void printBitmap_bDate_speed(byte[] data, int speed) {
                printBitmap_in(data);
            }

            public void printEndLine() {
                System.out.println("print ralvetia: ");
            }

            // Prints no image; writes the BMP header's width and height, or the byte count.
            public void printBitmap_in(byte[] data) {
                System.out.println("print ralvetia: image " + (data.length > 26 ? (data[18] & 0xFF | (data[19] & 0xFF) << 8)
                        + "x" + (data[22] & 0xFF | (data[23] & 0xFF) << 8) : data.length + " bytes"));
            }

            public void printBitmap_inIs(byte[] data, int speed) {
                printBitmap_in(data);
            }
        };
    }
}

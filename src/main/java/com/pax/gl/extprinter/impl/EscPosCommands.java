/*
 * Builds ESC (0x1B) and GS (0x1D) prefixed printer commands as byte arrays. Fixed prefixes are
 * shared static arrays, and each setter passes its int arguments to getBytes, which appends them
 * one byte apiece; 16-bit values are split into a low byte then a high byte. Bitmaps are first
 * reduced by convertArgbToMono to one byte per pixel (1 means a dot) using the luminance test in
 * evaluate. They are then packed most-significant-bit first into byte-aligned rows with setBit and
 * framed behind the raster image prefix. getPrinterStatus is the only method that touches streams:
 * it writes the status request and blocks for a single reply byte.
 */
package com.pax.gl.extprinter.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Every member is static and the class keeps no mutable state of its own. The no-argument builders
 * return the shared constant arrays themselves, so writing into a returned array changes every
 * later use of that command.
 */
class EscPosCommands {
    //// 1-byte code ////
    /**
     * 打印并走纸的命令
     */
    public static final byte[] lineFeedCode = new byte[]{0x0A};
    /**
     * 水平制表位的命令
     */
    public static final byte[] horizontalTabCode = new byte[]{0x09};


    //// 2-byte code ////
    /**
     * 选择打印模式命令
     */
    public static final byte[] printModeCommand = new byte[]{0x1b, 0x21};
    /**
     * 设置右间距命令
     */
    public static final byte[] rightSideSpacingCommand = new byte[]{0x1b, 0x20};
    /**
     * 打印自检页命令
     */
    public static final byte[] selfTestCommand = new byte[]{0x1b, 0x1b};
    /**
     * 设置使用或者取消用户自定义字符，n1=0时取消用户自定义字符
     */
    public static final byte[] percentCommand = new byte[]{0x1b, 0x25};

    public static final byte[] defineUserCharsCommand = new byte[]{0x1b, 0x26};


    /**
     * 打印或者选择打印位图的命令
     */
    public static final byte[] bitImageCommand = new byte[]{0x1b, 0x2a};
    /**
     * 初始化打印机命令
     */
    public static final byte[] initializeCommand = new byte[]{0x1b, 0x40};
    /**
     * 设置绝对打印位置
     */
    public static final byte[] absolutePositionCommand = new byte[]{0x1b, 0x24};
    /**
     * 设置或取消下划线模式
     */
    public static final byte[] underlineCommand = new byte[]{0x1b, 0x2d};
    /**
     * Complete commands with the on/off argument already appended, so TextLineEncoder can write
     * them directly instead of building them with getBytes.
     */
    public static final byte[] underlineOnCommand = new byte[]{0x1b, 0x2d, 1};
    public static final byte[] underlineOffCommand = new byte[]{0x1b, 0x2d, 0};
    /**
     * 选择默认行间距
     */
    public static final byte[] defaultLineSpacingCommand = new byte[]{0x1b, 0x32};
    /**
     * 设置行间距
     */
    public static final byte[] lineSpacingCommand = new byte[]{0x1b, 0x33};
    /**
     * 取消用户自定义字符命令
     */
    public static final byte[] cancelUserCharsCommand = new byte[]{0x1b, 0x3f};
    /**
     * 设置水平制表位位置命令
     */
    public static final byte[] horizontalTabPosCommand = new byte[]{0x1b, 0x44};
    /**
     * 设置或取消粗体命令
     */
    public static final byte[] emphasizedCommand = new byte[]{0x1b, 0x45};
    /**
     * TextLineEncoder writes exactly one of these two for every unit that has a style, depending
     * on bit 0 of the style.
     */
    public static final byte[] emphasizedOffCommand = new byte[]{0x1b, 0x45, 0};
    public static final byte[] emphasizedOnCommand = new byte[]{0x1b, 0x45, 1};
    /**
     * 设置或者取消双重打印模式命令
     */
    public static final byte[] doubleStrikeCommand = new byte[]{0x1b, 0x47};
    /**
     * 走纸点行距的命令
     */
    public static final byte[] feedDotsCommand = new byte[]{0x1b, 0x4a};
    /**
     * 选择字符字体命令
     */
    public static final byte[] selectFontCommand = new byte[]{0x1b, 0x4d};
    /**
     * TextLineEncoder writes the first two for EAsciiFontSize NORMAL and SMALL and the last two
     * for EChineseFontSize NORMAL and SMALL; any other enum value falls back to the normal one.
     */
    public static final byte[] asciiNormalFontCommand = new byte[]{0x1b, 0x4d, 0};
    public static final byte[] asciiSmallFontCommand = new byte[]{0x1b, 0x4d, 1};
    public static final byte[] chineseNormalFontCommand = new byte[]{0x1b, 0x4d, 16};
    public static final byte[] chineseSmallFontCommand = new byte[]{0x1b, 0x4d, 17};
    /**
     * 选择顺时针旋转90度命令
     */
    public static final byte[] rotationCommand = new byte[]{0x1b, 0x56};
    /**
     * 设置相对打印位置命令
     */
    public static final byte[] relativePositionCommand = new byte[]{0x1b, 0x5c};
    /**
     * 选择对齐方式的命令
     */
    public static final byte[] justificationCommand = new byte[]{0x1b, 0x61};
    /**
     * TextLineEncoder only ever sends alignLeftCommand and places each unit with an absolute print
     * position instead.
     */
    public static final byte[] alignLeftCommand = new byte[]{0x1b, 0x61, 0};
    public static final byte[] alignCenterCommand = new byte[]{0x1b, 0x61, 1};
    public static final byte[] alignRightCommand = new byte[]{0x1b, 0x61, 2};
    /**
     * 打印并走纸n行
     */
    public static final byte[] feedLinesCommand = new byte[]{0x1b, 0x64};
    /**
     * 实时传送状态命令，读取打印机状态
     */
    public static final byte[] statusCommand = new byte[]{0x1b, 0x76};
    /**
     * 选择是否允许上下倒置打印的开关
     */
    public static final byte[] upsideDownCommand = new byte[]{0x1b, 0x7b};
    /**
     * TextLineEncoder writes upsideDownOffCommand at the start of every encoded line.
     */
    public static final byte[] upsideDownOnCommand = new byte[]{0x1b, 0x7b, 1};
    public static final byte[] upsideDownOffCommand = new byte[]{0x1b, 0x7b, 0};

    //// 2-byte code (GS) ////
    /**
     * 选择字符大小
     */
    public static final byte[] textSizeCommand = {0x1d, 0x21};
    /**
     * Same bytes as setTextSize(0): both scale nibbles zero.
     */
    public static final byte[] textSizeResetCommand = {0x1d, 0x21, 0};
    /**
     * 设置或取消反显模式
     */
    public static final byte[] whiteBlackReverseCommand = {0x1d, 0x42};
    /**
     * TextLineEncoder picks one of these from bit 1 of a unit's style.
     */
    public static final byte[] reverseOnCommand = {0x1d, 0x42, 1};
    public static final byte[] reverseOffCommand = {0x1d, 0x42, 0};
    /**
     * 选择HRI字符打印位置
     */
    public static final byte[] hriPositionCommand = {0x1d, 0x48};
    /**
     * 设置左边距
     */
    public static final byte[] leftMarginCommand = {0x1d, 0x4c};
    /**
     * GS P 命令
     */
    public static final byte[] gsPCommand = {0x1d, 0x50};
    /**
     * 走纸到切刀位置并切断纸张
     */
    public static final byte[] cutModeCommand = {0x1d, 0x56};
    /**
     * 设置打印区域宽度
     */
    public static final byte[] printAreaWidthCommand = {0x1d, 0x57};
    /**
     * 设置关闭平滑模式
     */
    public static final byte[] smoothModeCommand = {0x1d, 0x62};
    /**
     * 选择HRI打印使用的字体
     */
    public static final byte[] hriFontCommand = {0x1d, 0x66};
    /**
     * 设置条形码高度
     */
    public static final byte[] barcodeHeightCommand = {0x1d, 0x68};
    /**
     * 设置打印条形码的命令
     */
    public static final byte[] barcodeCommand = {0x1d, 0x6b};

    //// 3-byte code ////
    /**
     * 选择位图模式的命令
     */
    public static final byte[] rasterImageCommand = {0x1d, 0x76, 0x30};
    /**
     * 设置条形码宽度命令
     */
    public static final byte[] barcodeWidthCommand = new byte[]{0x1d, 0x77};


    /**
     * 返回一个1D汇总命令.
     * 格式为[GS w n]
     * 此命令用来设置条形码的宽度.
     *
     * @param width [1 ≤ n ≤ 6]
     *              默认值：n=3.
     *              当n不在此范围内或超出打印区域，则打印错误，清除接收缓存。
     *              第三代打印机: n=打印点数(线宽+线间距)  2≤n≤64; 默认n=2
     * @return a 1D setBarcodeWidth command.
     */
    public static byte[] setBarcodeWidth(int width) {
        // The width travels as a single byte, so values outside 0..255 wrap: 256 becomes 0 and 257
        // becomes 1.
        byte[] data = getBytes(barcodeWidthCommand, width);
        return data;
    }

    public static byte[] setPrintAreaWidth(int width) {
        // Two-byte width, low byte first: 384 dots gives 0x80 then 0x01.
        byte[] data = getBytes(printAreaWidthCommand, new int[]{width & 0xFF, width >> 8 & 0xFF});
        return data;
    }

    /**
     * 设置打印条形码高度命令
     *
     * @param height [1 ≤ h ≤ 255]
     *               默认：h=162 (A3840E)
     *               默认：h=150
     * @return a 1D setBarcodeHeight command.
     */
    public static byte[] setBarcodeHeight(int height) {
        byte[] data = getBytes(barcodeHeightCommand, height);
        return data;
    }

    /**
     * Output is the raster prefix, the mode byte, the row width in bytes and the height in dots as
     * little-endian pairs, then the packed image. A 100x50 bitmap gives a width of 13 bytes (100/8
     * = 12 with remainder 4, rounded up), an image of 650 bytes, and the header bytes mode, 13, 0,
     * 50, 0.
     */
    public static byte[] printBitmap(byte mode, Bitmap bitmap) {
        byte[] data = convertArgbToMono(bitmap);
        int width = bitmap.getWidth() / 8;
        if (bitmap.getWidth() % 8 > 0)
            width++;
        int height = bitmap.getHeight();
        byte[] image = new byte[width * height];
        // setBit counts bits from 1, so each row begins at bit index length. Advancing by width*8
        // keeps every row byte-aligned and leaves the padding bits at the end of a row at zero; in
        // the 100-pixel example row 1 starts at bit 105.
        int length = 1;
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                setBit(image, length + i, data[bitmap.getWidth() * j + i]);
            }
            length += width * 8;
        }

        int width_L = width & 0xFF;
        int width_H = width >> 8 & 0xFF;

        int height_L = height & 0xFF;
        int height_H = height >> 8 & 0xFF;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.reset();
        try {
            output.write(rasterImageCommand);
            // The mode goes ahead of the size bytes. write(int) keeps only the low 8 bits of each
            // value it is given.
            output.write(mode);
            output.write(width_L);
            output.write(width_H);
            output.write(height_L);
            output.write(height_H);
            output.write(image);
        } catch (IOException e) {
            e.printStackTrace();
        }

        data = output.toByteArray();
        return data;
    }


    /**
     * 选择HRI打印用字体的命令
     *
     * @param font
     *
     * @return a 1D selectFontForHri command.
     */
    public static byte[] selectFontForHri(int font) {
        byte[] data = getBytes(hriFontCommand, font);
        return data;
    }

    /**
     * 设置关闭或打开平滑模式的命令
     *
     * @param mode
     *
     * @return a 1D setSmoothMode command.
     */
    public static byte[] setSmoothMode(int mode) {
        byte[] data = getBytes(smoothModeCommand, mode);
        return data;
    }

    /**
     * 选择切纸模式命令
     *
     * @param mode
     *
     * @return a 1D selectCutMode command.
     */
    public static byte[] selectCutMode(int mode) {
        byte[] data = getBytes(cutModeCommand, mode);
        return data;
    }


    /**
     * 选择切纸模式命令
     *
     * @param mode
     * @param n
     * @return a 1D selectCutMode command.
     */
    public static byte[] selectCutMode(int mode, int n) {
        byte[] data = getBytes(cutModeCommand, mode, n);
        return data;
    }

    /**
     * 选择HRI打印位置的命令
     *
     * @param position
     *
     * @return a 1D selectPositionForHRIPrint command.
     */
    public static byte[] selectPositionForHriPrint(int position) {
        byte[] data = getBytes(hriPositionCommand, position);
        return data;
    }

    /**
     * 设置或取消反显的命令
     *
     * @param n
     *
     * @return a 1D setWhiteAndBlackReverse command.
     */
    public static byte[] setWhiteAndBlackReverse(int n) {
        byte[] data = getBytes(whiteBlackReverseCommand, n);
        return data;
    }

    /**
     * 设置或取消倒置打印的命令
     *
     * @param n
     *
     * @return a 1D upsideDownCommand command.
     */
    public static byte[] setUpsideDownPrintMode(int n) {
        byte[] data = getBytes(upsideDownCommand, n);
        return data;
    }

    /**
     * 实时传送状态命令，读取打印机状态
     *
     * @param is
     * @param os
     *
     * @return
     * @throws IOException
     */
    public static byte getPrinterStatus(InputStream is, OutputStream os) throws IOException {
        // Flushing pushes the request out before the blocking read, so the read does not wait on a
        // request still sitting in an output buffer.
        os.write(statusCommand);
        os.flush();
        byte[] buffer = new byte[1];
        // With a one-byte buffer the read blocks until a byte arrives or the stream ends. End of
        // stream (-1) becomes an IOException. Otherwise the single status byte is returned as a
        // signed Java byte, so values above 127 arrive negative.
        int len = is.read(buffer);
        if (len < 0) {
            throw new IOException("input stream read error: "+len);
        } else {
            return buffer[0];
        }
    }

    /**
     * 打印并向前走纸n行的命令
     *
     * @param n 【0 <= n <= 255】
     *
     * @return a 1D printAndFeedLines command.
     */
    public static byte[] printAndFeedLines(int n) {
        byte[] data = getBytes(feedLinesCommand, n);
        return data;
    }

    /**
     * 设置或取消对齐方式的命令
     *
     * @param n
     *
     * @return a 1D selectJustification command.
     */
    public static byte[] selectJustification(int n) {
        byte[] data = getBytes(justificationCommand, n);
        return data;
    }

    /**
     * 设置相对打印位置的命令
     *
     * @param position
     *
     * @return a 1D setRelativePrintPosition command.
     */
    public static byte[] setRelativePrintPosition(int position) {
        // Negative offsets pass through as two's complement: -10 gives 0xF6 then 0xFF.
        byte[] data = getBytes(relativePositionCommand, position & 0xFF, position >> 8 & 0xFF);
        return data;
    }

    /**
     * 设置顺时针旋转90度打印命令
     *
     * @param n
     *
     * @return a 1D selectRotationMode command.
     */
    public static byte[] selectRotationMode(int n) {
        byte[] data = getBytes(rotationCommand, n);
        return data;
    }

    /**
     * 字符打印字体命令
     *
     * @param font
     *
     * @return a 1D selectCharacterFont command.
     */
    public static byte[] selectCharacterFont(int font) {
        byte[] data = getBytes(selectFontCommand, font);
        return data;
    }

    /**
     * 走纸点行距命令
     *
     * @param n
     *
     * @return a 1D printAndFeedPaperDots command.
     */
    public static byte[] printAndFeedPaperDots(int n) {
        byte[] data = getBytes(feedDotsCommand, n);
        return data;
    }

    /**
     * 设置或取消双重打印模式命令
     *
     * @param n
     *
     * @return a 1D setDoubleStrikeMode command.
     */
    public static byte[] setDoubleStrikeMode(int n) {
        byte[] data = getBytes(doubleStrikeCommand, n);
        return data;
    }

    /**
     * 设置或取消加粗命令
     *
     * @param n
     *
     * @return a 1D setEmphasizedMode command.
     */
    public static byte[] setEmphasizedMode(int n) {
        byte[] data = getBytes(emphasizedCommand, n);
        return data;
    }

    /**
     * Writes the tab stop bytes as given, then a terminating 0 byte; the stops are neither checked
     * nor sorted here.
     */
    public static byte[] setHorizontalTabPosition(byte[] n) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.reset();
        try {
            output.write(horizontalTabPosCommand);
            output.write(n);
            output.write(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = output.toByteArray();
        return data;
    }

    /**
     * Returns the shared array rather than a copy.
     */
    public static byte[] initializePrinter() {
        return initializeCommand;
    }

    /**
     * 取消用户自定义字符
     *
     * @param font
     * @return
     */
    public static byte[] cancelUserDefinedCharacters(int font) {
        byte[] data = getBytes(cancelUserCharsCommand, font);
        return data;
    }

    /**
     * 设置行间距命令
     *
     * @return
     */
    public static byte[] setLineSpacing(int spacing) {
        byte[] data = getBytes(lineSpacingCommand, spacing);
        return data;
    }

    /**
     * 选择默认行间距
     *
     * @return
     */
    public static byte[] selectDefaultLineSpacing() {
        return defaultLineSpacingCommand;
    }

    /**
     * 设置或取消下划线命令
     *
     * @param n
     *
     * @return a 1D setUnderlineMode command.
     */
    public static byte[] setUnderlineMode(int n) {
        byte[] data = getBytes(underlineCommand, n);
        return data;
    }

    /**
     * 设置绝对打印位置命令
     *
     * @param position
     *
     * @return a 1D setAbsolutePrintPosition command.
     */
    public static byte[] setAbsolutePrintPosition(int position) {
        // Little-endian dot position: 300 gives 0x2C then 0x01. TextLineEncoder sends one of these
        // before every text unit it prints.
        byte[] data = getBytes(absolutePositionCommand, position & 0xFF, position >> 8 & 0xFF);
        return data;
    }


    /**
     * 选择打印模式命令
     *
     * @param position
     *
     * @return a 1D selectPrintMode command.
     */
    public static byte[] selectPrintMode(int position) {
        byte[] data = getBytes(printModeCommand, position);
        return data;
    }


    /**
     * 设置右间距命令
     *
     * @param position
     *
     * @return a 1D setRightSideCharacterSpacing command.
     */
    public static byte[] setRightSideCharacterSpacing(int position) {
        byte[] data = getBytes(rightSideSpacingCommand, position);
        return data;
    }


    /**
     * 打印自检页
     *
     * @param position
     *
     * @return a 1D selfTest command.
     */
    public static byte[] selfTest(int position) {
        byte[] data = getBytes(selfTestCommand, position);
        return data;
    }

    /**
     * 返回打印并换行便签
     *
     * @return a 1D printAndFeedLine command.
     */
    public static byte[] printAndFeedLine() {
        return lineFeedCode;
    }


    /**
     * 返回水平制表位标签
     *
     * @return a 1D horizontalTabCommand command.
     */
    public static byte[] horizontalTab() {
        return horizontalTabCode;
    }

    /**
     * Select bit image mode command.
     * Format : [ESC * m nL nH d1 d2 …dk]
     * 此命令用来设置打印机所能打印位图的x和y方向的点个数.
     *
     * @param m x取值: 0 ≤ m ≤ 3.
     *          m 位图模式
     *          0  	8点单密度
     *          1  	8点双密度
     *          32 	24点单密度
     *          33 	24点双密度
     * @param n x:  该位图模式下每行的点数 低字节
     *          y:  该位图模式下每列的点数 高字节 [0 ≤ nL,nH ≤ 255] 且n = nL + x*nH.
     * @param d （k = x * (8-g) * y）个字节的内容定义相应位置的符号打印内容，
     *          其中g为 m=33时，g = 0或2 for 16-bit,
     *          其他情况，g = 0;
     *          d取0-255.
     * @return a 1D selectBitimageMode command.
     */
    public static byte[] selectBitimageMode(int m, int n, byte[] d) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.reset();
        // n is the dot count split into a low and a high byte. d follows unchanged, so its length
        // must already agree with m and n; nothing here checks it.
        int xL = n & 0xFF;
        int xH = n >> 8 & 0xFF;

        try {
            output.write(bitImageCommand);
            output.write(m);
            output.write(xL);
            output.write(xH);
            output.write(d);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = output.toByteArray();
        return data;
    }

    public static byte[] setTextSize(int n) {
        return getBytes(textSizeCommand, n);
    }

    /**
     * Little-endian margin in the same layout as the print positions.
     */
    public static byte[] setLeftMargin(int position) {
        byte[] data = getBytes(leftMarginCommand, position & 0xFF, position >> 8 & 0xFF);
        return data;
    }

    /**
     * The parameter order differs from printBitmap, the mode coming last, but the command sends it
     * before the size bytes as printBitmap does.
     */
    public static byte[] printBitmapData(byte[] d, int xL, int xH, int yL, int yH, int m) {
        // Unlike printBitmap, the caller supplies already-packed data and every size byte
        // separately. Each int passes through write(int), so only its low 8 bits reach the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.reset();
        try {
            output.write(rasterImageCommand);
            output.write(m);
            output.write(xL);
            output.write(xH);
            output.write(yL);
            output.write(yH);
            output.write(d);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = output.toByteArray();
        return data;
    }

    /**
     * Copies the prefix and appends each int truncated to its low 8 bits:
     * getBytes(justificationCommand, 1) gives 0x1B, 0x61, 0x01. With no ints it returns a fresh
     * copy of the prefix.
     */
    public static byte[] getBytes(final byte[] prefix, final int... n) {
        byte[] ret = new byte[prefix.length + n.length];
        System.arraycopy(prefix, 0, ret, 0, prefix.length);
        int pos = prefix.length;
        for (int v : n) {
            ret[pos++] = (byte) v;
        }
        return ret;
    }

    /**
     * Packs rows exactly as printBitmap does, but the caller gives the row width in bytes (xL) and
     * the row count (yL). Each row starts at bit offset+1, since setBit indexes from 1. Pixels
     * whose bit would fall past the yL*xL buffer are dropped, because setBit returns false for
     * them.
     */
    public static byte[] getPrintData(Bitmap bitmap, int xL, int yL) {
        byte[] data = convertArgbToMono(bitmap);
        byte[] bytes = new byte[yL * xL];
        int offset = 0;

        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                setBit(bytes, offset + i + 1, data[bitmap.getWidth() * j + i]);
            }
            offset += xL * 8;
        }

        return bytes;
    }

    /**
     * Sets or clears one bit by a 1-based index counted from the most significant bit of bits[0];
     * any b of 1 or more sets the bit, and 0 or negative clears it. Example: index 10 becomes 9,
     * giving byte 1, bit 1, mask 0x40. Returns false and changes nothing for a null array, an
     * index below 1, or an index past the array.
     */
    public static boolean setBit(byte[] bits, int index, byte b) {
        if (bits != null && index > 0) {

            if (b >= 1)
                b = 0x01;
            else
                b = 0x00;

            index--;
            int byteIndex = index / 8;
            int bitIndex = index % 8;
            if (byteIndex >= bits.length)
                return false;

            byte _byte = (byte) (0x01 << (7 - bitIndex));
            if (b == 0x00) {
                bits[byteIndex] = (byte) ((~_byte) & bits[byteIndex]);
            } else {
                bits[byteIndex] = (byte) (_byte | bits[byteIndex]);
            }
            return true;
        } else
            return false;
    }

    /**
     * Returns width*height bytes in row-major order, one per pixel: 1 for a dark pixel and 0 for a
     * light one, as judged by evaluate. Alpha is not read, so a transparent pixel is judged by its
     * RGB channels alone. Returns null for a zero-size bitmap, or when reading any row throws.
     */
    public static byte[] convertArgbToMono(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width];
        if (bitmap == null || width == 0 || height == 0)
            return null;

        int pos = 0;
        byte[] data = new byte[width * height];
        for (int i = 0; i < height; i++) {
            try {
                Arrays.fill(pixels, 0);
                // Reading one row at a time keeps the int buffer at width entries instead of
                // width*height.
                bitmap.getPixels(pixels, 0, width, 0, i, width, 1);
                for (int j = 0; j < width; j++) {
                    data[pos++] = (byte) evaluate(Color.red(pixels[j]), Color.green(pixels[j]), Color.blue(pixels[j]));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return data;
    }

    /**
     * Packs the bitmap straight into 1-bit rows of xL bytes without the per-pixel intermediate
     * array. Dark pixels set their bit and light pixels keep the zeroed default. Returns an empty
     * array, not null, for a zero-size bitmap or a failed read.
     */
    public static byte[] getImageData(Bitmap bitmap, int xL) {
        int offset = xL * 8;
        byte[] argbToMonochrome = new byte[0];

        int widthByte = bitmap.getWidth();
        int heightByte = bitmap.getHeight();

        byte[] pixelsBW = new byte[xL * heightByte];
        int color;
        int pos = 1;
        int[] pixels = new int[widthByte];
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return new byte[0];

        for (int i = 0; i < heightByte; i++) {
            try {
                bitmap.getPixels(pixels, 0, widthByte, 0, i, widthByte, 1);
                for (int j = 0; j < widthByte; j++) {
                    color = evaluate(Color.red(pixels[j]), Color.green(pixels[j]), Color.blue(pixels[j]));
                    if (0x01 == color) {
                        // pos starts at 1 like setBit's index, so pixel j of row i maps to bit
                        // i*xL*8 + j. For pixel 9 of row 0 that is byte 1 with mask 0x40.
                        int index = (pos + j - 1) / 8;
                        byte temp = (byte) (0x01 << (7 - (pos + j - 1) % 8));
                        pixelsBW[index] = (byte) (temp | pixelsBW[index]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new byte[0];
            }
            pos += offset;
        }

        argbToMonochrome = pixelsBW;
        return argbToMonochrome;
    }


    /**
     * 根据RGB转换成黑白色
     *
     * @param red
     * @param green
     * @param blue
     * @return
     */
    public static int evaluate(int red, int green, int blue) {
        // Weighted luminance of the three channels, truncated to int and compared with 128. Pure
        // red (255,0,0) scores 76 and prints as a dot (1); pure green scores 149 and does not (0);
        // white scores 255 and gives 0.
        double a = red * 0.299 + green * 0.587 + blue * 0.114;

        return (int) a >= 128 ? 0 : 1;
    }

}

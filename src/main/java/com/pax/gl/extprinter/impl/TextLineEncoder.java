/*
 * Encodes one TextLine into printer bytes by dividing the print width among its units in
 * proportion to their weights and placing each unit at an absolute dot position inside its share.
 * toBytes first normalises weights and line spacing. For each unit it calls trimTextToWidth, which
 * cuts the text to what fits and returns the dots used, and from that width derives the left,
 * centred or right start handed to unitBytes. unitBytes emits font, size, style and spacing
 * commands, then the absolute position, then the text in GBK. The TextLine passed in is modified
 * in place: negative weights, out-of-range spacing and scales, and overlong text are rewritten.
 */
package com.pax.gl.extprinter.impl;

import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.entity.EAsciiFontSize;
import com.pax.gl.extprinter.entity.EChineseFontSize;
import com.pax.gl.extprinter.entity.TextLine;
import com.pax.gl.extprinter.entity.TextUnit;
import com.pax.gl.extprinter.exception.PrintException;
import com.pax.gl.extprinter.inf.ITextLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

class TextLineEncoder extends TextEncoderBase {

    private static final String TAG = TextLineEncoder.class.getSimpleName();

    /**
     * Set through setTextLine before calling toBytes; while it is null, toBytes returns an empty
     * array.
     */
    private TextLine textLine;

    /**
     * Character widths in dots before horizontal scaling; trimTextToWidth uses them to predict how
     * wide each printed character will be.
     */
    private final int asciiNormalWidth = 12;    // 每个ASCII字符的像素宽度
    private final int asciiSmallWidth = 8;
    private final int chineseNormalWidth = 24;   // 每个中文字符的像素宽度
    private final int chineseSmallWidth = 16;
    /**
     * 换行符
     */
    private final char lineFeedChar = '\n';
    /**
     * 回车符
     */
    private final char carriageReturnChar = '\r';
    /**
     * 打印宽度(像素点)，即每一行可打印的最大宽度
     */
    private int printWidth;

    /**
     * printWidth is the total dot width shared out among the units; its value is not checked here.
     */
    public TextLineEncoder(int printWidth) {
        this.printWidth = printWidth;
    }

    public TextLine getTextLine() {
        return textLine;
    }

    public TextLineEncoder setTextLine(TextLine textLine) {
        this.textLine = textLine;
        return this;
    }

    @Override
    byte[] toBytes() throws PrintException {
        if (textLine == null) return new byte[]{};

        //负权重按0处理，并求总权重
        List<ITextLine.ITextUnit> list = textLine.getUnitList();
        // Negative weights are written back as 0, so those units get no width. At least one unit
        // needs a positive weight: if the list is non-empty and every weight is 0, the integer
        // division below throws ArithmeticException.
        int totalWeight = 0;
        for (int i = 0; i < list.size(); i++) {
            int w = list.get(i).getWeight();
            if (w < 0) {
                list.get(i).setWeight(0);
                w = 0;
            }
            totalWeight += w;
        }

        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        try {
            if (textLine.getLineSpacing() != null) {
                // Only out-of-range values are replaced, with 30, and the replacement is written
                // back to the line. A null spacing sends no spacing command at all.
                if (textLine.getLineSpacing() < 0 || textLine.getLineSpacing() > 255) {
                    GLExtPrinterDebug.log(TAG, "lineSpacing:" + textLine.getLineSpacing() + " should be >=0 && <= 255");
                    textLine.setLineSpacing(30);
                }

                dataOutputStream.write(EscPosCommands.setLineSpacing(textLine.getLineSpacing()));
            }

            // Every encoded line turns upside-down printing off before its units are written.
            dataOutputStream.write(EscPosCommands.upsideDownOffCommand);

            int pos = 0;
            for (int i = 0; i < list.size(); i++) {
                TextUnit textUnit = (TextUnit) list.get(i);

                //用比例算出打印宽度
                int rlWidth = printWidth * textUnit.getWeight() / totalWeight;
                // A zero-width unit writes nothing, keeps its text unchanged and does not advance
                // pos.
                if (rlWidth == 0) continue;

                // 当原始字符串的长度过长时，超过打印宽度的字符被截掉
                int len = trimTextToWidth(textUnit, rlWidth);
                switch (textUnit.getAlign()) {
                    case LEFT:
                        dataOutputStream.write(unitBytes(textUnit, pos));
                        break;

                    case CENTER:
                        // Example: with pos 126, rlWidth 253 and len 100, the unit starts at 126 +
                        // 76 = 202.
                        int x = pos + (rlWidth - len) / 2;   //(rlWidth - len)即为水平方向上剩余的宽度
                        dataOutputStream.write(unitBytes(textUnit, x));
                        break;

                    case RIGHT:
                        x = pos + rlWidth - len;
                        dataOutputStream.write(unitBytes(textUnit, x));
                        break;

                    // Any other alignment writes no bytes, but pos still advances by the unit's
                    // share.
                    default:
                        break;
                }

                pos += rlWidth;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return dataOutputStream.toByteArray();
    }

    /**
     * The second argument is the available width in dots from toBytes. Each character costs its
     * font width times the horizontal scale, plus the scaled char spacing after it. A null font
     * size leaves that width at 0. Example: width 50, normal ASCII, scale 1, spacing 2: each
     * character costs 12+2, so after three characters rtnWidth is 42. The fourth gives sumWidth 54
     * > 50 and is cut, returning 42 with three characters kept.
     */
    private int trimTextToWidth(ITextLine.ITextUnit textUnit, int weight) {
        if ("".equals(textUnit.getText()) || textUnit.getText() == null) return 0;

        int rtnWidth = 0;
        int verticalScale = textUnit.getScaleHeight() - 1;
        int horizontalScale = textUnit.getScaleWidth() - 1;
        int charSpacing = textUnit.getCharSpacing();
        int len = textUnit.getText().length();
        char[] charr = textUnit.getText().toCharArray(); //获取字符串的每个字符

        // 每个字符的像素宽度(没有包含水平放大的部分)
        int asciiCharWidth = 0;
        if (textUnit.getAsciiSize() != null)
            switch (textUnit.getAsciiSize()) {
                case NORMAL:
                    asciiCharWidth = asciiNormalWidth;
                    break;
                case SMALL:
                    asciiCharWidth = asciiSmallWidth;
                    break;
                default:
                    asciiCharWidth = asciiNormalWidth;
                    break;
            }

        int chineseCharWidth = 0;
        if (textUnit.getChineseSize() != null)
            switch (textUnit.getChineseSize()) {
                case NORMAL:
                    chineseCharWidth = chineseNormalWidth;
                    break;
                case SMALL:
                    chineseCharWidth = chineseSmallWidth;
                    break;
                default:
                    chineseCharWidth = chineseNormalWidth;
                    break;
            }

        int i = 0;
        for (i = 0; i < len; i++) {
            // 进入循环表明上一个字符（i-1）未越界。
            // 如果这是第一个字符，那么rtnWidth=0；
            // 如果不是第一个字符，那么rtnWidth包含之前字符的显示宽度及其右间距。

            if (charr[i] == lineFeedChar || charr[i] == carriageReturnChar) break;

            int thisWidth;
            // Characters accepted by CharUtils.isChinese take the Chinese width; every other
            // character takes the ASCII width.
            if (CharUtils.isChinese(charr[i])) {
                thisWidth = (horizontalScale + 1) * chineseCharWidth; // 放大(horizontalScale + 1)倍
            } else {
                thisWidth = (horizontalScale + 1) * asciiCharWidth;    // 放大(horizontalScale + 1)倍
            }

            // thisWidth不含右间距，只是本字符的显示宽度；
            // sumWidth = 之前的全长(含右间距) + 本字符的显示宽度
            int sumWidth = rtnWidth + thisWidth;

            // 如果sumWidth已超过可用宽度，则本字符不显示，rtnWidth 为**上一个**字符右间距后的全长；
            if (sumWidth > weight) {
                break;
            }

            // 本字符显示，rtnWidth 为之前的全长 + thisWidth + 右间距；
            rtnWidth = sumWidth + (horizontalScale + 1) * charSpacing;
            // 仍有剩余空间，继续下一个字符
            if (rtnWidth < weight) {
                continue;
            }

            // 如果右间距恰好占满，则保留本字符，i+1；
            if (rtnWidth == weight) {
                // Example: with width 42 and 14-dot characters, the third character brings
                // rtnWidth to exactly 42, so i moves past it and it stays in the substring.
                i++;
            } else {
                // 如果右间距越界，则不计右间距，rtnWidth 等于sumWidth，
                // i不加1，即本字符被截掉。
                rtnWidth = sumWidth;
            }

            // 达到一行可打印的宽度就不允许继续显示字符，所以这里需要跳出
            break;
        }


        // The substring runs only up to the first line feed or carriage return, if any, so
        // everything from that character on is removed from the unit.
        textUnit.setText(textUnit.getText().substring(0, i)); //得到截取后的显示字符串
        return rtnWidth;
    }

    /**
     * Emits commands in a fixed order and ends with the absolute position and then the text, so
     * every mode set before it applies to this text. The size byte puts height-1 in the low nibble
     * and width-1 in the high nibble: width 2 and height 3 give 0x12. A null scale leaves its
     * nibble at 0, and the size command is always sent.
     */
    private byte[] unitBytes(ITextLine.ITextUnit textUnit, int startPos) {
        if (textUnit.getText() == null) return new byte[]{};
        ByteArrayOutputStream dataos = new ByteArrayOutputStream();
        try {

            if (textUnit.getAsciiSize() != null) {
                dataos.write(asciiSizeCode(textUnit.getAsciiSize()));
            }

            if (textUnit.getChineseSize() != null) {
                dataos.write(chineseSizeCode(textUnit.getChineseSize()));
            }

            //统一设为左对齐，实际位置由绝对打印位置决定
            if (textUnit.getAlign() != null) {
                // Any non-null alignment is sent as left, because toBytes has already applied the
                // alignment through startPos.
                dataos.write(alignCode(EAlign.LEFT));
            }

            int n = 0;
            if (textUnit.getScaleHeight() != null) {
                if (textUnit.getScaleHeight() < 1 || textUnit.getScaleHeight() > 8) {
                    GLExtPrinterDebug.log(TAG, "text is " + textUnit.getText() + ", verticalScale:" + textUnit.getScaleHeight() + " should be >=1 && <=8");
                    textUnit.setScaleHeight(1);
                }
                n |= textUnit.getScaleHeight() - 1;
            }
            if (textUnit.getScaleWidth() != null) {
                if (textUnit.getScaleWidth() < 1 || textUnit.getScaleWidth() > 8) {
                    GLExtPrinterDebug.log(TAG, "text is " + textUnit.getText() + ", horizontalScale:" + textUnit.getScaleWidth() + " should be >=1 && <=8");
                    textUnit.setScaleWidth(1);
                }
                n |= (textUnit.getScaleWidth() - 1) << 4;
            }

            dataos.write(EscPosCommands.setTextSize(n));

            // Style bits: 1 is emphasized, 2 is reverse, 4 is underline. Each bit sends its on or
            // off command, and a null style sends none of the three.
            if (textUnit.getStyle() != null) {
                //加粗
                if ((textUnit.getStyle() & 1) != 0) {
                    dataos.write(EscPosCommands.emphasizedOnCommand);
                } else {
                    dataos.write(EscPosCommands.emphasizedOffCommand);
                }

                //反显
                if ((textUnit.getStyle() & 2) != 0) {
                    dataos.write(EscPosCommands.reverseOnCommand);
                } else {
                    dataos.write(EscPosCommands.reverseOffCommand);
                }

                //下划线
                if ((textUnit.getStyle() & 4) != 0) {
                    dataos.write(EscPosCommands.underlineOnCommand);
                } else {
                    dataos.write(EscPosCommands.underlineOffCommand);
                }
            }


            if (textUnit.getCharSpacing() != null) {
                // Negative spacing is written back as 0; values above 255 wrap when stored in the
                // command's single byte.
                if (textUnit.getCharSpacing() < 0) {
                    GLExtPrinterDebug.log(TAG, "text is " + textUnit.getText() + ", charSpacing:" + textUnit.getCharSpacing() + " should be >=0");
                    textUnit.setCharSpacing(0);
                }
                dataos.write(EscPosCommands.setRightSideCharacterSpacing(textUnit.getCharSpacing()));
            }

            dataos.write(EscPosCommands.setAbsolutePrintPosition(startPos));
            // An unsupported GBK charset raises UnsupportedEncodingException, an IOException
            // caught below, and the bytes written so far are still returned.
            dataos.write(textUnit.getText().getBytes("GBK"));    //以GBK编码写入文本
        } catch (IOException e) {
            GLExtPrinterDebug.log(TAG, "(printText) ByteArrayOutputStream write IOException: "+e.getMessage());
            e.printStackTrace();
        }

        return dataos.toByteArray();
    }

    private byte[] asciiSizeCode(EAsciiFontSize fontSize) {
        switch (fontSize) {
            case NORMAL:
                return EscPosCommands.asciiNormalFontCommand;
            case SMALL:
                return EscPosCommands.asciiSmallFontCommand;
            default:
                return EscPosCommands.asciiNormalFontCommand;
        }
    }

    private byte[] chineseSizeCode(EChineseFontSize fontSize) {
        switch (fontSize) {
            case NORMAL:
                return EscPosCommands.chineseNormalFontCommand;
            case SMALL:
                return EscPosCommands.chineseSmallFontCommand;
            default:
                return EscPosCommands.chineseNormalFontCommand;
        }
    }

    private byte[] alignCode(EAlign align) {
        switch (align) {
            case LEFT:
                return EscPosCommands.alignLeftCommand;
            case CENTER:
                return EscPosCommands.alignCenterCommand;
            case RIGHT:
                return EscPosCommands.alignRightCommand;
            default:
                return EscPosCommands.alignLeftCommand;
        }
    }

}

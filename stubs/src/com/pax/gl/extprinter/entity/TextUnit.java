package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

/** Stand-in for the PAX GL external printer text unit. */
public class TextUnit implements ITextLine.ITextUnit {
    private String text = "";
    private int weight = 1;
    private EAlign align = EAlign.LEFT;
    private EAsciiFontSize asciiSize = EAsciiFontSize.NORMAL;
    private EChineseFontSize chineseSize = EChineseFontSize.NORMAL;
    private Integer style;
    private Integer scaleHeight;
    private Integer scaleWidth;
    private Integer charSpacing;

    public String getText() {
        return text;
    }

    public TextUnit setText(String text) {
        this.text = text;
        return this;
    }

    public int getWeight() {
        return weight;
    }

    public TextUnit setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public EAlign getAlign() {
        return align;
    }

    public EAsciiFontSize getAsciiSize() {
        return asciiSize;
    }

    public EChineseFontSize getChineseSize() {
        return chineseSize;
    }

    public Integer getStyle() {
        return style;
    }

    public Integer getScaleHeight() {
        return scaleHeight;
    }

    public TextUnit setScaleHeight(int scale) {
        this.scaleHeight = scale;
        return this;
    }

    public Integer getScaleWidth() {
        return scaleWidth;
    }

    public TextUnit setScaleWidth(int scale) {
        this.scaleWidth = scale;
        return this;
    }

    public Integer getCharSpacing() {
        return charSpacing;
    }

    public TextUnit setCharSpacing(int spacing) {
        this.charSpacing = spacing;
        return this;
    }
}

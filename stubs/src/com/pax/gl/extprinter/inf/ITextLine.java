package com.pax.gl.extprinter.inf;

import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.entity.EAsciiFontSize;
import com.pax.gl.extprinter.entity.EChineseFontSize;

/** Stand-in for the PAX GL external printer text line and its units. */
public interface ITextLine {
    interface ITextUnit {
        String getText();

        ITextUnit setText(String text);

        int getWeight();

        ITextUnit setWeight(int weight);

        EAlign getAlign();

        EAsciiFontSize getAsciiSize();

        EChineseFontSize getChineseSize();

        Integer getStyle();

        Integer getScaleHeight();

        ITextUnit setScaleHeight(int scale);

        Integer getScaleWidth();

        ITextUnit setScaleWidth(int scale);

        Integer getCharSpacing();

        ITextUnit setCharSpacing(int spacing);
    }
}

package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PAX GL external printer text line: units and line spacing. */
public class TextLine implements ITextLine {
    private final List<ITextUnit> units = new ArrayList<>();
    private Integer lineSpacing;

    public List<ITextUnit> getUnitList() {
        return units;
    }

    public Integer getLineSpacing() {
        return lineSpacing;
    }

    public TextLine setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }
}

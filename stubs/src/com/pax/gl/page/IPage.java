package com.pax.gl.page;

/** Stand-in for the PAX GL page: lines of text units, rendered by PaxGLPage. */
public interface IPage {
    enum EAlign { LEFT, CENTER, RIGHT }

    ILine addLine();

    interface ILine {
        ILine addUnit(String text, int fontSize, EAlign align);
    }
}

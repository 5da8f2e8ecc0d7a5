package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

/** Stand-in for the PAX DAL built-in printer. */
public interface IPrinter {
    void init() throws PrinterDevException;

    int getCutMode() throws PrinterDevException;

    void printBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException;

    void step(int pixels) throws PrinterDevException;

    void leftIndent(int indent) throws PrinterDevException;

    void fontSet(EFontTypeAscii ascii, EFontTypeExtCode extCode) throws PrinterDevException;

    void setGray(int level) throws PrinterDevException;

    void printStr(String str, String charset) throws PrinterDevException;

    int start() throws PrinterDevException;

    void cutPaper(int mode) throws PrinterDevException;
}

/*
 * Prints through the CiontekApiHelper singleton. Every print method runs the same sequence:
 * PrintInit, then the content calls, then feed lines from printEndLine, then PrintStart. A
 * non-zero return code from a checked step stops the job and is thrown with the code in its
 * message. The catch blocks rewrap every failure, JSON errors included, into a plain Exception
 * that keeps only the message. printHtml always throws.
 */
package com.valranix.myterminal.api.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.valranix.myterminal.api.ApiHelper;
import com.valranix.myterminal.api.printer.sdk.CiontekApiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterCiontek implements PrinterInterface {

    private final CiontekApiHelper _helper;

    public PrinterCiontek(Context context) {
        // The helper is the shared singleton, so every PrinterCiontek instance drives the same
        // printer state.
        _helper = CiontekApiHelper.getInstance();
    }

    @Override
    public void printLines(String[] lines) throws Exception {
        try {
            int ret = _helper.PrintInit();
            // 0 means success. Any other code aborts before PrintStart, so nothing from this job
            // is started.
            if( ret != 0 ) {
                throw new Exception("Impossible d'initialiser l'imprimante (" + ret + ")");
            }
            for (String line : lines) {
                ret = _helper.PrintStr(line);
                if( ret != 0 ) {
                    throw new Exception("Erreur pendant l'impression (" + ret + ")");
                }
            }
            // Appends three blank lines after the text, before PrintStart.
            printEndLine(3);
            ret = _helper.PrintStart();
            if( ret != 0 ) {
                throw new Exception("Erreur pendant l'impression (" + ret + ")");
            }
        } catch( Exception e ) {
            throw new Exception(e.getMessage());
        }
    }

    @Override
    public void printText(String text) throws Exception {
        try {
            int ret = _helper.PrintInit();
            if( ret != 0 ) {
                throw new Exception("Impossible d'initialiser l'imprimante (" + ret + ")");
            }
            ret = _helper.PrintStr(text);
            if( ret != 0 ) {
                throw new Exception("Erreur pendant l'impression (" + ret + ")");
            }
            printEndLine(3);
            ret = _helper.PrintStart();
            if( ret != 0 ) {
                throw new Exception("Erreur pendant l'impression (" + ret + ")");
            }
        } catch( Exception e ) {
            throw new Exception(e.getMessage());
        }
    }

    @Override
    public void printHtml(String html) throws Exception {
        // Always throws, so callers must use one of the other methods on this printer.
        throw new Exception("Non implémenté");
    }

    @Override
    public void printLinesWithParams(JSONArray printLines) throws Exception {
        try {
            int ret = _helper.PrintInit();
            if( ret != 0 ) {
                throw new Exception("Impossible d'initialiser l'imprimante (" + ret + ")");
            }
            for(int i = 0; i < printLines.length(); i++) {
                // getJSONObject throws if an element is not an object; the catch below turns that
                // into a plain Exception.
                JSONObject printLine = printLines.getJSONObject(i);
                // Alignment and bold are set before each line's text, so every entry carries its
                // own style. Missing keys fall back to align 0, bold off (passed as 0) and empty
                // text.
                _helper.PrintSetAlign(printLine.optInt("align", 0));
                _helper.PrintSetBold(printLine.optBoolean("isBold", false) ? 1 : 0);
                ret = _helper.PrintStr(printLine.optString("text", ""));
            }
            printEndLine(3);
            ret = _helper.PrintStart();
            if( ret != 0 ) {
                throw new Exception("Erreur pendant l'impression (" + ret + ")");
            }
        } catch( Exception e ) {
            throw new Exception(e.getMessage());
        }
    }

    @Override
    public void printImage(String imagebase64string) throws Exception {
        try {
            Bitmap bitmap = ApiHelper.formatImage(imagebase64string);
            // If formatImage returns null, nothing is printed and the method returns without
            // error.
            if( bitmap != null ) {
                int ret = _helper.PrintInit();
                if( ret != 0 ) {
                    throw new Exception("Impossible d'initialiser l'imprimante (" + ret + ")");
                }
                ret = _helper.PrintBmp(bitmap);
                if (ret != 0) {
                    throw new Exception("Erreur pendant l'impression (" + ret + ")");
                }
                // Images get only one feed line, while text methods get three.
                printEndLine(1);
                ret = _helper.PrintStart();
                if (ret != 0) {
                    throw new Exception("Erreur pendant l'impression (" + ret + ")");
                }
            }
        } catch( Exception e ) {
            throw new Exception(e.getMessage());
        }
    }

    private void printEndLine(int count) throws Exception {
        StringBuilder endLine = new StringBuilder();
        // For example, a count of 3 builds " \n \n \n" and sends it in a single PrintStr call.
        for (int i = 0; i < count; i++) {
            endLine.append(" \n");
        }
        int ret = _helper.PrintStr(endLine.toString());
        if(ret != 0) {
            throw new Exception("Erreur pendant l'impression (" + ret + ")");
        }
    }
}

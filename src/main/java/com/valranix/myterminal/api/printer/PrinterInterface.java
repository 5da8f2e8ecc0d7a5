/*
 * Common contract for the printer classes. Each method prints one kind of content and reports
 * failure by throwing; some implementations always throw for HTML.
 */
package com.valranix.myterminal.api.printer;

import org.json.JSONArray;

public interface PrinterInterface {
    void printImage(String base64) throws Exception;
    void printText(String text) throws Exception;
    void printHtml(String html) throws Exception;
    void printLines(String[] lines) throws Exception;
    void printLinesWithParams(JSONArray lines) throws Exception;
}

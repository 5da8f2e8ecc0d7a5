package com.telpo.tps550.api.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Telpo's USB thermal printer (ECR75): collects what is added between start and
 * printString and writes it to the output ("print ecr75: ..."). Calls outside start/stop throw.
 */
public class UsbThermalPrinter {

    private final List<String> lines = new ArrayList<>();
    private boolean started;
    private int align;
    private boolean bold;

    public UsbThermalPrinter(Context context) {
    }

    public synchronized void start(int mode) throws Exception {
        started = true;
    }

    public synchronized void reset() throws Exception {
        check();
        lines.clear();
        align = 0;
        bold = false;
    }

    public synchronized void setAlgin(int align) throws Exception {
        check();
        this.align = align;
    }

    public synchronized void setBold(boolean bold) throws Exception {
        check();
        this.bold = bold;
    }

    public synchronized void addString(String text) throws Exception {
        check();
        lines.add((align == 1 ? "[center] " : align == 2 ? "[right] " : "") + (bold ? "[bold] " : "") + text);
    }

    public synchronized void printLogo(Bitmap bitmap, boolean center) throws Exception {
        check();
        // The printer takes a few ms for each dot row; other calls can come meanwhile.
        wait(5L * bitmap.getHeight());
        check();
        System.out.println("print ecr75: image " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public synchronized void printString() throws Exception {
        check();
        for (String line : lines) System.out.println("print ecr75: " + line);
        lines.clear();
    }

    public synchronized void walkPaper(int lines) throws Exception {
        check();
    }

    public synchronized void stop() {
        started = false;
    }

    private void check() throws Exception {
        if (!started) throw new Exception("Imprimante non démarrée");
    }
}

package com.valranix.myterminal.api.printer.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ciontek printer SDK helper: collects a job from PrintInit on and writes it to the
 * output at PrintStart ("print ciontek: ..."); 0 is success. A call before PrintInit fails (-1).
 */
public class CiontekApiHelper {

    private static final CiontekApiHelper INSTANCE = new CiontekApiHelper();
    private List<String> job;
    private int align;
    private int bold;

    public static CiontekApiHelper getInstance() {
        return INSTANCE;
    }

    public synchronized int PrintInit() {
        job = new ArrayList<>();
        align = 0;
        bold = 0;
        return 0;
    }

    public synchronized int PrintSetAlign(int align) {
        this.align = align;
        return job == null ? -1 : 0;
    }

    public synchronized int PrintSetBold(int bold) {
        this.bold = bold;
        return job == null ? -1 : 0;
    }

    public synchronized int PrintStr(String text) {
        if (job == null) return -1;
        job.add((align == 1 ? "[center] " : align == 2 ? "[right] " : "") + (bold == 1 ? "[bold] " : "") + text);
        return 0;
    }

    public synchronized int PrintBmp(Bitmap bitmap) {
        if (job == null || bitmap == null) return -1;
        job.add("image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return 0;
    }

    public synchronized int PrintStart() {
        if (job == null) return -1;
        for (String line : job) System.out.println("print ciontek: " + line);
        job = null;
        return 0;
    }
}

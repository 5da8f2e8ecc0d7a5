package com.pax.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PAX GL page renderer: draws each line's units, one line under the other. */
public class PaxGLPage {
    private static final PaxGLPage INSTANCE = new PaxGLPage();

    public static PaxGLPage getInstance(Context context) {
        return INSTANCE;
    }

    public IPage createPage() {
        return new Page();
    }

    public Bitmap pageToBitmap(IPage page, int width) {
        List<Line> lines = ((Page) page).lines;
        int height = 0;
        for (Line line : lines) height += line.height();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        int y = 0;
        for (Line line : lines) {
            y += line.height();
            for (Unit unit : line.units) {
                paint.setTextSize(unit.size);
                float w = paint.measureText(unit.text);
                float x = unit.align == IPage.EAlign.LEFT ? 0 : unit.align == IPage.EAlign.RIGHT ? width - w : (width - w) / 2;
                canvas.drawText(unit.text, x, y - unit.size / 4f, paint);
            }
        }
        return bitmap;
    }

    private static final class Unit {
        final String text;
        final int size;
        final IPage.EAlign align;

        Unit(String text, int size, IPage.EAlign align) {
            this.text = text;
            this.size = size;
            this.align = align;
        }
    }

    private static final class Line implements IPage.ILine {
        final List<Unit> units = new ArrayList<>();

        public IPage.ILine addUnit(String text, int fontSize, IPage.EAlign align) {
            units.add(new Unit(text, fontSize, align));
            return this;
        }

        int height() {
            int h = 0;
            for (Unit u : units) h = Math.max(h, u.size * 5 / 4);
            return h;
        }
    }

    private static final class Page implements IPage {
        final List<Line> lines = new ArrayList<>();

        public ILine addLine() {
            Line line = new Line();
            lines.add(line);
            return line;
        }
    }
}

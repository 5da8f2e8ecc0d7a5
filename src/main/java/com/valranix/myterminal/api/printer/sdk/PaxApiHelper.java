/*
 * Prints receipts on a PAX terminal printer obtained through the NeptuneLite DAL. Content is first
 * queued into the printer's buffer and printed in one go at the end. Callers run initPrinter, then
 * add content with setImage, setLine or setHtml, and finish with startPrinting. startPrinting
 * feeds paper, prints, turns the status code into a message and cuts according to the cut mode
 * read at construction. Most printer exceptions are caught and printed rather than thrown.
 */
package com.valranix.myterminal.api.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

public class PaxApiHelper {

    private final IPrinter printer;

    /**
     * Cut mode is read once in the constructor and stays -1 if reading fails, in which case
     * startPrinting does no cutting.
     */
    private int cuter = -1;

    public PaxApiHelper(Context ctx) throws Exception {
        IDAL dal = NeptuneLiteUser.getInstance().getDal(ctx);
        printer = dal.getPrinter();
        try {
            cuter = printer.getCutMode();
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    public void initPrinter() throws PrinterDevException {
        printer.init();
    }

    public void setImage(String data){
        byte[] buffer = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        // The Base64 text is decoded to image bytes and handed to the bitmap overload.
        setImage(bitmap);
    }

    public void setImage(Bitmap bitmap) {
        try {
            printer.printBitmapWithMonoThreshold(bitmap, 100);
            // Feeds one step after the image so the following content does not butt against it.
            printer.step(1);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    public void setLine(String str, int align, Boolean bold, int styleFont) {
        int gray = 300;
        try {
            if (align != 0) {
                // Position is estimated from a 300-unit width at 10 units per character. For
                // example, 10 characters give 200, so align 1 indents 100 and any other nonzero
                // align indents 200. Strings over 30 characters make this negative.
                int indentWidth = 300 - str.length() * 10;
                int leftIndent;
                if (align == 1) {
                    leftIndent = indentWidth / 2;
                } else {
                    leftIndent = indentWidth;
                }
                printer.leftIndent((short) leftIndent);
            } else {
                printer.leftIndent(0);
            }

            printer.fontSet(styleFont == 1 ? EFontTypeAscii.FONT_8_16 : EFontTypeAscii.FONT_12_24, EFontTypeExtCode.FONT_16_16);
            // Bold is emulated by printing darker, at gray 500 instead of 300.
            if (bold) printer.setGray(500); else printer.setGray(gray);
            printer.printStr(str, null);
            printer.step(1);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    public void setHtml( String html, String image) {
        try {
            // An empty image string skips the image, and the html is printed as plain text.
            if (!image.equals("")) setImage(image);
            printer.printStr(html, null);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    public String startPrinting() {
        try {
            // Adds a long feed after the buffered content before printing starts.
            printer.step(149);
            int nRet = printer.start();
            String retString = null;
            // Known failure codes map to messages. 0 and unlisted codes leave null, so null means
            // success to callers.
            switch (nRet) {
                case 1:
                    retString = "Printer is busy ";
                    break;
                case 2:
                    retString = "Out of paper ";
                    break;
                case 3:
                    retString = "The format of print data packet error ";
                    break;
                case 4:
                    retString = "Printer malfunctions ";
                    break;
                case 8:
                    retString = "Printer over heats ";
                    break;
                case 9:
                    retString = "Printing is unfinished ";
                    break;
                case 240:
                    retString = "Printer voltage is too low";
                    break;
                case 252:
                    retString = " The printer has not installed font library ";
                    break;
                case 254:
                    retString = "Data package is too long ";
                    break;
                default:
                    break;
            }
            // Modes 0 and 2 both cut with mode 0 and mode 1 with mode 1. Any other value,
            // including -1, skips cutting, and the cut runs whatever the print status.
            switch (cuter) {
                case 0:
                    printer.cutPaper(0);
                    break;
                case 1:
                    printer.cutPaper(1);
                    break;
                case 2:
                    printer.cutPaper(0);
                    break;
            }
            return retString;
        } catch (PrinterDevException e) {
            // A device exception from step, start or cutPaper is returned as its message instead
            // of a status text.
            return e.getMessage();
        }
    }
}

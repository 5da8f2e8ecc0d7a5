package com.valranix.myterminal.api.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.valranix.myterminal.api.ApiHelper;
import com.ralvetia.CSAndroidGoLib.AndroidGoCSApi;
import com.ralvetia.CSAndroidGoLib.CsPrinter;
import com.ralvetia.CSAndroidGoLib.Utils.PrinterServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prints through the static CsPrinter calls; the print service must be available first.
 */
public class PrinterRalvetia implements PrinterInterface {

    private final Context _context;

    public PrinterRalvetia(Context context) throws Exception {
        _context = context;
        // On vérifie que le service d'impression est bien présent
        if(PrinterServiceUtil.getPrinterService() == null) {
            // On essaie de lancer le service d'impression
            Log.w("MOBI_PR", "atService IS NULL");
            try {
                // Creating the API object tries to start the print service; nothing checks
                // afterwards that it is present.
                new AndroidGoCSApi(context.getApplicationContext());
            } catch( Exception e ) {
                String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Le service d'impression n'est pas disponible, merci de réessayer";
                Log.e("MOBI_PR", errorMessage);
                throw new Exception(errorMessage);
            }
        }
    }

    /**
     * La fonction printImage permet d'imprimer une image
     * @param imageBase64String Ensemble de base64 de l'image à imprimer
     */
    @Override
    public void printImage(String imageBase64String) throws Exception {
        try {
            Bitmap bitmap = ApiHelper.formatImage(imageBase64String);
            // When the image cannot be decoded, nothing prints and no error is raised.
            if (bitmap != null) {
                CsPrinter.printBitmap(_context, bitmap);
            }
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            Log.e("MOBI_PR", errorMessage);
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printText permet d'imprimer du texte
     * @param text Texte à imprimer
     */
    @Override
    public void printText(String text) throws Exception {
        try {
            // Zeros and false give plain text; two end lines are fed afterwards.
            CsPrinter.printText_FullParm(text, 0, 0, 0, 0, false, false);
            CsPrinter.printEndLine();
            CsPrinter.printEndLine();
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            Log.e("MOBI_PR", errorMessage);
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printHtml permet d'imprimer du html
     * @param html Code HTML à imprimer
     */
    @Override
    public void printHtml(String html) throws Exception {
        throw new Exception("Non implémenté");
    }

    /**
     * La fonction printLines permet d'imprimer un tableau de ligne
     * @param lines Texte multiligne à imprimer
     */
    @Override
    public void printLines(String[] lines) throws Exception {
        try {
            for(String line : lines) {
                CsPrinter.printText_FullParm(line, 0, 0, 0, 0, false,false);
            }
            CsPrinter.printEndLine();
            CsPrinter.printEndLine();
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            Log.e("MOBI_PR", errorMessage);
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printLinesWithParams permet d'imprimer un tableau de ligne en y affectant les paramètres données en entrée
     * @param lines Tableau de ligne à imprimer [{ align: 0 | 1 | 2 , font: 0 | 1 , text: string, isBold: [true | false], isUnderline: [true | false] }]
     */
    @Override
    public void printLinesWithParams(JSONArray lines) throws Exception {
        // Parcours du tableau des données avec les paramètres associés.
        for(int _i = 0; _i < lines.length(); _i++) {
            JSONObject line = lines.getJSONObject(_i);
            // A missing key falls back to plain, left-aligned text with font 0.
            CsPrinter.printText_FullParm(
                    line.optString("text", ""),
                    0,
                    line.optInt("font", 0),
                    line.optInt("align", 0),
                    0,
                    line.optBoolean("isBold", false),
                    line.optBoolean("isUnderline", false)
            );
            // Pause d'une seconde toutes les 8 lignes.
            if (_i > 0 && _i % 8 == 0) {
                // An interrupt here leaves the method without the closing end lines.
                Thread.sleep(1000);
            }
        }
        //On met un saut de ligne à la fin.
        CsPrinter.printEndLine();
        CsPrinter.printEndLine();
    }
}

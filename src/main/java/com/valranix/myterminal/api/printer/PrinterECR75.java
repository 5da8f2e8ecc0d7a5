package com.valranix.myterminal.api.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.valranix.myterminal.api.ApiHelper;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Every job runs on the printer's own thread, one after another in the order asked, and the public
 * methods wait for their job to finish.
 */
public class PrinterECR75 implements PrinterInterface {
    private static final ExecutorService _queue = Executors.newSingleThreadExecutor();
    private final UsbThermalPrinter _printer;

    public PrinterECR75(Context context) throws Exception {
        _printer = new UsbThermalPrinter(context);
    }

    /**
     * La fonction printImage permet d'imprimer une image
     * @param imageBase64String Ensemble de base64 de l'image à imprimer
     */
    @Override
    public void printImage(String imageBase64String) throws Exception {
        try {
            print(null, ApiHelper.formatImage(imageBase64String));
        } catch (Exception e) {
            // Exceptions with no message still produce a readable error for the caller.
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
            print(new String[]{text}, null);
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
            print(lines, null);
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            Log.e("MOBI_PR", errorMessage);
            throw new Exception(errorMessage);
        }
    }

    /**
     * Cette fonction fait tourner l'impression dans un thread séparé
     * @param lines Texte multiligne à imprimer
     * @param bitmap Image à imprimer
     */
    private void print(final String[] lines, final Bitmap bitmap) throws Exception {
        // A failure inside this thread is logged and then passed back to the caller.
        Future<?> job = _queue.submit(() -> {
            try {
                // Initialisation
                _printer.start(0);
                // Réinitialisation de la config de l'imprimante
                _printer.reset();
                // Par défaut on place les textes à gauches
                _printer.setAlgin(0);
                // Si il y a un logo, on commence par celui-ci
                if (bitmap != null) {
                    // The image is printed before any text, so when both are given the image comes
                    // first on the paper.
                    _printer.printLogo(bitmap, true);
                }
                // On boucle sur les textes a imprimer
                if (lines != null) {
                    for( String _line : lines ) {
                        _printer.addString(_line);
                    }
                    // The lines are buffered and then printed as one batch.
                    _printer.printString();
                }
                // On fais sortir un peu de papier
                _printer.walkPaper(15);
                // On ferme la connexion
                _printer.stop();
            } catch (Exception exception) {
                exception.printStackTrace();
                throw exception;
            }
            return null;
        });
        try {
            job.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw (cause instanceof Exception) ? (Exception) cause : e;
        }
    }

    /**
     * Cette fonction imprime un tableau de ligne en y affectant les paramètres données en entré
     * @param lines Tableau de ligne à imprimer [{ align: 0 | 1 | 2 , text: string, isBold: [true | false] }]
     */
    @Override
    public void printLinesWithParams(JSONArray lines) throws Exception {
        Future<?> job = _queue.submit(() -> {
            try {
                // Initialisation
                _printer.start(0);
                // Réinitialisation de la config de l'imprimante
                _printer.reset();
                // On boucle sur les lignes
                for(int _i = 0; _i < lines.length(); _i++) {
                    JSONObject line = lines.getJSONObject(_i);
                    // Par défaut on place les textes à gauches
                    _printer.setAlgin(line.optInt("align", 0));
                    // Par défaut le texte n'est pas en gras
                    _printer.setBold(line.optBoolean("isBold", false));
                    // Ajout de la chaine et impression
                    _printer.addString(line.optString("text", ""));
                    // Each line is printed straight away, so its own alignment and bold setting
                    // apply to it alone.
                    _printer.printString();
                }
                // On fais sortir un peu de papier
                _printer.walkPaper(15);
                // On ferme la connexion
                _printer.stop();
            } catch (Exception exception) {
                exception.printStackTrace();
                throw exception;
            }
            return null;
        });
        try {
            job.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw (cause instanceof Exception) ? (Exception) cause : e;
        }
    }
}

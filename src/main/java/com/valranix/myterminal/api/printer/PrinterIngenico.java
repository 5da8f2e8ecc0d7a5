package com.valranix.myterminal.api.printer;

import android.content.Context;

import fr.valranix.ingenico.IngenicoPrinter;

import org.json.JSONArray;

/**
 * Passes each call straight to IngenicoPrinter and rethrows any failure as a plain Exception with
 * a message.
 */
public class PrinterIngenico implements PrinterInterface {

    private final IngenicoPrinter _printer;

    public PrinterIngenico(Context context) throws Exception {
        _printer = new IngenicoPrinter(context);
    }

    /**
     * La fonction printImage permet d'imprimer une image
     * @param imageBase64String Ensemble de base64 de l'image à imprimer
     */
    @Override
    public void printImage(String imageBase64String) throws Exception {
        // On appelle la méthode de IngenicoPrinter
        try {
            _printer.printImage(imageBase64String);
        } catch (Exception e) {
            // When the original exception has no message, a generic print error text is used so
            // the caller still gets one.
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printText permet d'imprimer du texte
     * @param text Texte à imprimer
     */
    @Override
    public void printText(String text) throws Exception {
        // On appelle la méthode de IngenicoPrinter
        try {
            _printer.printText(text);
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printHtml permet d'imprimer du html
     * @param html Code HTML à imprimer
     */
    @Override
    public void printHtml(String html) throws Exception {
        // On appelle la méthode de IngenicoPrinter
        try {
            _printer.printHtml(html);
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printLines permet d'imprimer un tableau de ligne
     * @param lines Texte multiligne à imprimer
     */
    @Override
    public void printLines(String[] lines) throws Exception {
        // On appelle la méthode de IngenicoPrinter
        try {
            _printer.printLines(lines);
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            throw new Exception(errorMessage);
        }
    }

    /**
     * La fonction printLinesWithParams permet d'imprimer un tableau de ligne avec des paramètres
     * @param lines Tableau de lignes à imprimer avec leurs paramètres
     */
    @Override
    public void printLinesWithParams(JSONArray lines) throws Exception {
        // On appelle la méthode de IngenicoPrinter
        try {
            _printer.printLinesWithParams(lines);
        } catch (Exception e) {
            String errorMessage = (e.getMessage() != null) ? e.getMessage() : "Erreur pendant l'impression";
            throw new Exception(errorMessage);
        }
    }
}

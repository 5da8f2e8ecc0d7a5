/*
 * Holds the active library configuration: application context, preferences store, debug flag,
 * environment and the three URLs derived from it. The constructor registers itself with FivoLog,
 * starts in production and computes the URLs; after the environment changes, applyEnvironment must
 * run again or the URLs keep their old values.
 */
package com.prilevio.lib.fivopay;

import android.content.Context;

/**
 * Configuration active de la librairie : contexte, préférences, environnement et URLs.
 */
public final class FivoPayConfig {

    public Context applicationContext;

    boolean debug;

    public LibPreferences preferences;
    public String baseUrl;
    private String acceptanceUrl;
    public String apiUrl;
    public String environment;

    FivoPayConfig(Context context) {
        // Keeps the application context rather than the one passed in, so the stored context lives
        // as long as the process.
        applicationContext = context.getApplicationContext();
        FivoLog.setConfig(this);
        preferences = new LibPreferences(applicationContext);
        environment = FivoPayInterface.ENV_PROD;
        applyEnvironment();
    }

    /**
     * Recalcule les URLs à partir de l'environnement courant.
     */
    final void applyEnvironment() {
        baseUrl = ServerUrls.resolveBaseUrl(environment);
        acceptanceUrl = ServerUrls.resolveAcceptanceUrl(environment);
        apiUrl = ServerUrls.resolveApiUrl(environment);
    }
}

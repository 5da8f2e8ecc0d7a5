/*
 * Maps an environment name to the backoffice base, acceptance and API URLs that FivoPayConfig
 * uses. Base and API resolution recognise six names, the base environments TST, RQT and PROD plus
 * their "-SB" sandbox variants, and fall back to production for null or any other name. Acceptance
 * resolution first maps each sandbox name to its base environment, so a sandbox gets its base
 * environment's URL.
 */
package com.prilevio.lib.fivopay;

/**
 * Résolution des URLs du backoffice selon l'environnement.
 */
public final class ServerUrls {

    /**
     * @param environnement "TST", "RQT", "PROD" ou leurs variantes sandbox ("-SB").
     * @return URL associée à l'environnement (production par défaut).
     */
    static String resolveBaseUrl(String environnement) {
        // Null is treated as production, and an unknown name reaches the default return, so both
        // end at the same production URL.
        if (environnement == null) {
            environnement = FivoPayInterface.ENV_PROD;
        }
        if ("TST".equals(environnement)) {
            return "https://tst-acceptance.lyf.eu";
        }
        else if ("TST-SB".equals(environnement)) {
            return "https://tst-sandbox-acceptance.lyf.eu";
        }
        else if ("RQT".equals(environnement)) {
            return "https://rqt-acceptance.lyf.eu";
        }
        else if ("RQT-SB".equals(environnement)) {
            return "https://rqt-sandbox-acceptance.lyf.eu";
        }
        else if ("PROD".equals(environnement)) {
            return "https://acceptance.lyf.eu";
        }
        else if ("PROD-SB".equals(environnement)) {
            return "https://sandbox-acceptance.lyf.eu";
        }
        // défaut
        return "https://acceptance.lyf.eu";
    }

    /**
     * Les environnements sandbox utilisent l'URL d'acceptance de leur environnement de base.
     *
     * @param env environnement ("TST").
     * @return url acceptance associée à l'environnement.
     */
    static String resolveAcceptanceUrl(String env) {

        // Example: "RQT-SB" becomes "RQT" and resolves to the RQT base URL, not the RQT sandbox
        // one; names not listed pass through unchanged.
        switch (env) {
            case FivoPayInterface.ENV_PROD_SB:
                env =FivoPayInterface.ENV_PROD;
                break;

            case "RQT-SB":
                env = "RQT";
                break;

            case "TST-SB":
                env = "TST";
                break;
        }

        return resolveBaseUrl(env);
    }

    static String resolveApiUrl(String env) {
        // Uses the same null and fallback rules as resolveBaseUrl; each result is the matching
        // base URL with an API path appended.
        if (env == null) {
            env = FivoPayInterface.ENV_PROD;
        }
        if ("TST".equals(env)) {
            return "https://tst-acceptance.lyf.eu/acceptance/api";
        }
        else if ("TST-SB".equals(env)) {
            return "https://tst-sandbox-acceptance.lyf.eu/acceptance/api";
        }
        else if ("RQT".equals(env)) {
            return "https://rqt-acceptance.lyf.eu/acceptance/api";
        }
        else if ("RQT-SB".equals(env)) {
            return "https://rqt-sandbox-acceptance.lyf.eu/acceptance/api";
        }
        else if (FivoPayInterface.ENV_PROD.equals(env)) {
            return "https://acceptance.lyf.eu/acceptance/api";
        }
        else if (FivoPayInterface.ENV_PROD_SB.equals(env)) {
            return "https://sandbox-acceptance.lyf.eu/acceptance/api";
        }
        return "https://acceptance.lyf.eu/acceptance/api";
    }
}

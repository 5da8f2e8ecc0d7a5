/*
 * Maps an API version number to an endpoint URL.
 */
package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.FivoPayConfig;

public final class RequestUrls {
    public static String buildUrl(FivoPayConfig config, int version) {
        if (version == 5) {
            return config.apiUrl;
        }
        return config.baseUrl + getApiPath(version);
    }

    private static String getApiPath(int version) {
        // Versions below 3 are raised to 3, and only 4 maps to /api/v4, so 2, 3 and 6 all give
        // /api/v3; 5 never reaches here.
        version = Math.max(3, version);
        return version != 3 ? version == 4 ? "/api/v4" : "/api/v3" : "/api/v3";
    }
}

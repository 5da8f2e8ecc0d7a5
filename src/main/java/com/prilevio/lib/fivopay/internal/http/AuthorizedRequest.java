/*
 * Base for web-service requests that adds a signed or bearer Authorization header, identifying
 * headers and a versioned endpoint URL. signRequest() builds the signed token when auth is enabled
 * and a transaction id exists, and applyHeaders() later sends it with Accept, User-Agent, a
 * per-call request id and an optional geo-zone. Subclasses change the endpoint and the Accept
 * value through getApiVersion() and getAcceptHeader(). Network failures trigger a restart of the
 * connection monitor.
 */
package com.prilevio.lib.fivopay.internal.http;

import android.os.Build;
import android.text.TextUtils;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.network.AppVersionProvider;
import com.prilevio.lib.fivopay.internal.network.ConnectionMonitor;
import com.prilevio.lib.fivopay.internal.error.NetworkException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.transaction.TransactionAccessor;
import com.prilevio.lib.fivopay.internal.security.RequestSigner;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.request.RequestUtils;

import java.net.HttpURLConnection;
import java.util.UUID;

public abstract class AuthorizedRequest extends WebServiceRequest {
    private boolean authEnabled = false;
    private String authToken = null;

    protected String getAcceptHeader() {
        return "text/html,application/xml,application/json";
    }

    protected int getApiVersion() {
        return 3;
    }

    public AuthorizedRequest(FivoPayConfig config, String action, ResponseListener responseListener) {
        super(config, action, responseListener);
    }

    /**
     * Turning auth off also drops any token from an earlier signing, so later headers carry no
     * signed Authorization.
     */
    public final void setAuthEnabled(boolean enabled) {
        this.authEnabled = enabled;
        if (!this.authEnabled) {
            this.authToken = null;
        }
    }

    @Override
    public final void signRequest() {
        if (this.authEnabled) {
            String nonce = RequestSigner.generateNumericCode();
            // The timestamp is in whole seconds; for example, 1700000000123 ms gives 1700000000.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String transactionId = TransactionAccessor.getTransactionId(this.config);
            if (transactionId != null) {
                String displayName = TransactionAccessor.getDisplayName(this.config);
                // POST and PUT sign the body params and fields; other methods sign only the query
                // parameters.
                String sign = getMethod() == HttpMethod.POST || getMethod() == HttpMethod.PUT
                        ? RequestSigner.sign(getMethod().name(), getPath(), this.params, this.fields, nonce, timestamp, displayName)
                        : RequestSigner.sign(getMethod().name(), getPath(), this.queryParams, null, nonce, timestamp, displayName);
                // A null signature leaves authToken as it was after any earlier signing.
                if (sign != null) {
                    this.authToken = RequestUtils.authorizationHeader(TransactionAccessor.getTransactionId(this.config), sign, nonce, timestamp);
                }
            }
        }
        super.signRequest();
    }

    @Override
    public final void applyHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", getAcceptHeader());
        String appVersion = AppVersionProvider.getAppVersion(this.config);
        if (appVersion == null) {
            appVersion = "";
        }
        // Builds 'Android; <release>; <appVersion>LibPay; <model>'. The app version sits directly
        // before LibPay with no separator, and a missing version gives 'Android; <release>;
        // LibPay; <model>'.
        StringBuilder sb = new StringBuilder();
        sb.append("Android; ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(appVersion);
        sb.append("LibPay");
        sb.append("; ");
        sb.append(android.os.Build.MODEL);

        connection.setRequestProperty("User-Agent", sb.toString());
        // A new random id is generated on every call.
        connection.setRequestProperty("Request-Blue-Id", UUID.randomUUID().toString());
        String zone = this.config.preferences.sharedPreferences.getString("geozone", null);
        if (!TextUtils.isEmpty(zone)) {
            connection.setRequestProperty("geo-zone", zone);
        }
        if (this.authToken != null) {
            connection.setRequestProperty("Authorization", this.authToken);
        }
        // setRequestProperty replaces the earlier value, so a session bearer token takes
        // precedence over the signed token when both apply.
        if (requiresAuth() && this.config.preferences.getSession() != null && this.config.preferences.getSession().getAccessToken() != null) {
            connection.setRequestProperty("Authorization", "bearer " + this.config.preferences.getSession().getAccessToken());
        }
        applyExtraHeaders(connection);
    }

    @Override
    public final String getUrl() {
        return RequestUrls.buildUrl(this.config, getApiVersion());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(WrappedException error, WebServiceRequest failedAction) {
        super.onError(error, failedAction);
        // The restart is posted to handler rather than run inline, and it happens after the base
        // error handling.
        if (error instanceof NetworkException) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectionMonitor.restart();
                }
            });
        }
    }

    @Override
    public final boolean isSecure() {
        return true;
    }
}

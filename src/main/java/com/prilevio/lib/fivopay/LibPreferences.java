/*
 * Persists library state in a private shared-preferences file, storing each object as a JSON
 * string under its own key. Most getters cache what they load in a static field, so the first read
 * hits storage and later reads return the field until a setter replaces it. Setters update the
 * field and the file together. Because the fields are static, every instance shares one cache.
 * getPaymentRequestToRegularize is the exception: it reads storage on every call.
 */
package com.prilevio.lib.fivopay;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilevio.lib.fivopay.internal.reflect.TypeReference;
import com.prilevio.lib.fivopay.internal.offer.ShopDetails;
import com.prilevio.lib.fivopay.internal.limits.SpendingLimits;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.payment.PaymentOrder;
import com.prilevio.lib.fivopay.internal.terminal.AccessToken;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.transaction.CurrencyDetails;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;

public final class LibPreferences {

    public final SharedPreferences sharedPreferences;

    /**
     * Boxed so that null means the flag has not yet been read from storage.
     */
    static Boolean posConfigured;
    static PosTerminal pos;
    static AccessToken oauth;
    static CurrencyDetails currency;
    static PayDate sessionInfo;
    public static ShopDetails shop;
    static SpendingLimits offlineParameter;

    LibPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("LibLyfPay", Context.MODE_PRIVATE);
    }

    public final void setPosConfigured(boolean configured) {
        this.posConfigured = configured;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pos_configured", configured);
        // apply writes in the background, but the static field is set first, so reads in this
        // process see the new value at once.
        editor.apply();
    }

    public final boolean isPosConfigured() {
        if (posConfigured == null) {
            posConfigured = sharedPreferences.getBoolean("pos_configured", false);
        }
        // Returns false when the flag was never stored.
        return Boolean.TRUE.equals(posConfigured);
    }

    public final void setPosTerminal(PosTerminal pos) {
        this.pos = pos;
        save("pos", pos);
    }

    public final PosTerminal getPos() {
        if (pos == null) {
            pos = load("pos", PosTerminal.class);
        }
        return pos;
    }

    public final AccessToken getSession() {
        if (oauth == null) {
            oauth = load("oauth", AccessToken.class);
        }
        return oauth;
    }

    public final PaymentOrder getPaymentRequestToRegularize() {
        // Not cached, so each call parses the stored JSON again.
        PaymentOrder paymentOrder = load("paymentRequestToRegularize", PaymentOrder.class);
        return paymentOrder;
    }

    public final void setOfflineParameter(SpendingLimits offlineParameter) {
        this.offlineParameter = offlineParameter;
        save("offlineParameter", offlineParameter);
    }

    public final SpendingLimits getOfflineParameter() {
        if (offlineParameter == null) {
            offlineParameter = load("offlineParameter", SpendingLimits.class);
        }
        return offlineParameter;
    }

    public final <T> T load(String key, Class<T> objectClass) {
        String jsonObject = sharedPreferences.getString(key, null);
        // A missing key gives a null string, which the parser turns into null rather than
        // throwing, so getters return null for absent objects.
        return ResponseParser.getGson().fromJson(jsonObject, TypeReference.get(objectClass).type);
    }

    final <T> void save(String key, T object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saving null stores the JSON literal null, which loads back as null.
        editor.putString(key, ResponseParser.getGson().toJson(object));
        editor.apply();
    }

    public final CurrencyDetails getCurrency() {
        if (currency == null) {
            currency = load("currency", CurrencyDetails.class);
        }
        return currency;
    }
}

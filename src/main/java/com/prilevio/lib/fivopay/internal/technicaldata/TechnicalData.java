/*
 * Technical error data exposing a list of invalid properties; the getter returns null unless that
 * private field was filled.
 */
package com.prilevio.lib.fivopay.internal.technicaldata;

import java.util.ArrayList;

public final class TechnicalData extends TechnicalDataBase {

    private ArrayList<Object> invalidProperties;

    public final ArrayList<Object> getInvalidProperties() {
        return invalidProperties;
    }
}

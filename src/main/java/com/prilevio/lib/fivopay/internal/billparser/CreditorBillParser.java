/*
 * Parser binding the BodyResponse base to CreditorBillResponse by returning that class as its
 * response class.
 */
package com.prilevio.lib.fivopay.internal.billparser;

import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class CreditorBillParser extends BodyResponse<CreditorBillResponse> {

    @Override
    public final Class<CreditorBillResponse> getResponseClass() {
        return CreditorBillResponse.class;
    }
}

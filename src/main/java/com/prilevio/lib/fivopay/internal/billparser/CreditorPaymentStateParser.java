/*
 * Parser binding the BodyResponse base to CreditorPaymentStateResponse by returning that class as
 * its response class.
 */
package com.prilevio.lib.fivopay.internal.billparser;

import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class CreditorPaymentStateParser extends BodyResponse<CreditorPaymentStateResponse> {

    @Override
    public final Class<CreditorPaymentStateResponse> getResponseClass() {
        return CreditorPaymentStateResponse.class;
    }
}

/*
 * Parser binding the BodyResponse base to DebtorBillResponse by returning that class as its
 * response class.
 */
package com.prilevio.lib.fivopay.internal.billparser;

import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class DebtorBillParser extends BodyResponse<DebtorBillResponse> {

    @Override
    public final Class<DebtorBillResponse> getResponseClass() {
        return DebtorBillResponse.class;
    }
}

/*
 * Parser binding the BodyResponse base to DebtorBillListResponse by returning that class as its
 * response class.
 */
package com.prilevio.lib.fivopay.internal.billparser;

import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillListResponse;
import com.prilevio.lib.fivopay.internal.parser.BodyResponse;

public final class DebtorBillListParser extends BodyResponse<DebtorBillListResponse> {

    @Override
    public final Class<DebtorBillListResponse> getResponseClass() {
        return DebtorBillListResponse.class;
    }

}

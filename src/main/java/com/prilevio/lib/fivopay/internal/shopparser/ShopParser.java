/*
 * Parser binding the BodyResponse base to ShopResponse by returning that class as its response
 * class.
 */
package com.prilevio.lib.fivopay.internal.shopparser;

import com.prilevio.lib.fivopay.internal.parser.BodyResponse;
import com.prilevio.lib.fivopay.internal.shopresponse.ShopResponse;

public final class ShopParser extends BodyResponse<ShopResponse> {

    @Override
    public final Class<ShopResponse> getResponseClass() {
        return ShopResponse.class;
    }

}

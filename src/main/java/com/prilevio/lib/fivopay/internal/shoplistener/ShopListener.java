/*
 * Callback contract extending ResponseListener that receives a ShopResponse through
 * onShopResponse.
 */
package com.prilevio.lib.fivopay.internal.shoplistener;

import com.prilevio.lib.fivopay.internal.shopresponse.ShopResponse;
import com.prilevio.lib.fivopay.internal.webservice.ResponseListener;

public interface ShopListener extends ResponseListener {

    void onShopResponse(ShopResponse shopResponse);
}

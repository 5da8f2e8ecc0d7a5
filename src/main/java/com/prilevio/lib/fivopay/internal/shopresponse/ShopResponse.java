/*
 * Web service response holding one ShopDetails in its public shop field, which is null until set.
 */
package com.prilevio.lib.fivopay.internal.shopresponse;

import com.prilevio.lib.fivopay.internal.offer.ShopDetails;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

public class ShopResponse extends WebServiceResponse {

    public ShopDetails shop;
}

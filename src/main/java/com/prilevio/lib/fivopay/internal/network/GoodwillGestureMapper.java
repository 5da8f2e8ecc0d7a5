/*
 * Builds OnlineGoodwillGestureData from a payment record. It turns the record's minor-unit amount
 * into a decimal through CurrencyAmounts.
 */
package com.prilevio.lib.fivopay.internal.network;

import com.prilevio.lib.fivopay.bo.OnlineGoodwillGestureData;
import com.prilevio.lib.fivopay.internal.payment.PaymentRecord;

/**
 * Goodwill gesture result from the debtor bill the server returns; the consumer is its creditor.
 */
public final class GoodwillGestureMapper {

    private GoodwillGestureMapper() {
    }

    public static OnlineGoodwillGestureData toGoodwillGesture(PaymentRecord record) {
        // A null record yields null rather than an empty result.
        if (record == null) {
            return null;
        }
        OnlineGoodwillGestureData data = new OnlineGoodwillGestureData();
        data.setTransactionId(record.getExternalId());
        // Without a creditor, the consumer id stays null.
        if (record.getCreditor() != null) {
            data.setConsumerId(record.getCreditor().getExternalId());
        }
        data.setCurrency(record.getCurrency());
        // A minor-unit amount of 510 in EUR becomes 5.10.
        data.setAmount(CurrencyAmounts.toDecimal(record.getAmount(), record.getCurrency()));
        return data;
    }
}

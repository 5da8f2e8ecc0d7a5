/*
 * Pairs the reader a card was detected on with that card's info; PaxCless hands it to the Handler
 * in a CLESS_INFOS message.
 */
package com.valranix.myterminal.api.cless;

import com.pax.dal.IPicc;
import com.pax.dal.entity.PiccCardInfo;

public class PaxClessReader {
    private IPicc ipicc;
    private PiccCardInfo cardInfo;

    public PaxClessReader(IPicc ipicc, PiccCardInfo cardInfo) {
        this.ipicc = ipicc;
        this.cardInfo = cardInfo;
    }

    public IPicc getIpicc() {
        return ipicc;
    }

    public PiccCardInfo getCardInfo() {
        return cardInfo;
    }
}

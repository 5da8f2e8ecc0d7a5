package com.pax.dal;

import com.pax.dal.entity.EPiccType;
import com.pax.dal.exceptions.MagDevException;

/** Stand-in for the PAX DAL entry point: the terminal's devices. */
public interface IDAL {
    IDalCommManager getCommManager();

    IPicc getPicc(EPiccType type);

    IMag getMag() throws MagDevException;

    ISys getSys();

    IPrinter getPrinter();
}

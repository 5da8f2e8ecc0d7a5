package com.pax.dal;

import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.PiccPara;
import com.pax.dal.exceptions.PiccDevException;

/** Stand-in for the PAX DAL contactless (PICC) reader. */
public interface IPicc {
    void open() throws PiccDevException;

    void close() throws PiccDevException;

    PiccCardInfo detect(EDetectMode mode) throws PiccDevException;

    PiccPara readParam() throws PiccDevException;

    void setParam(PiccPara para) throws PiccDevException;

    byte[] m1Read(byte block) throws PiccDevException;

    byte[] cmdExchange(byte[] cmd, int expectedLen) throws PiccDevException;
}

package com.pax.dal;

import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.UartParam;

/** Stand-in for the PAX DAL communication manager: the UART ports. */
public interface IDalCommManager {
    EUartPort[] getUartPortList();

    IComm getUartComm(UartParam param);
}

package com.pax.dal;

import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

/** Stand-in for the PAX DAL system functions: beeper, system bars, terminal info. */
public interface ISys {
    void beep(EBeepMode mode, int durationMs);

    void enableNavigationBar(boolean enable);

    void showNavigationBar(boolean show);

    void enableStatusBar(boolean enable);

    void showStatusBar(boolean show);

    Map<ETermInfoKey, String> getTermInfo();
}

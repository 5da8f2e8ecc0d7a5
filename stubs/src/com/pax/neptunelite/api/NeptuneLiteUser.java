package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDAL;

/** Stand-in for the PAX NeptuneLite entry point: hands out the terminal stand-in (Terminal). */
public class NeptuneLiteUser {
    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    public IDAL getDal(Context context) throws Exception {
        return Terminal.DAL;
    }
}

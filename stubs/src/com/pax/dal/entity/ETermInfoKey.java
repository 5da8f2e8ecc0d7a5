package com.pax.dal.entity;

/** Stand-in for the PAX DAL enum of the same name (the constants the app uses). */
public enum ETermInfoKey {
    MODEL, SN, AP_VER
}

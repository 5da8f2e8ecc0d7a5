package com.pax.dal.entity;

/** Stand-in for the PAX DAL enum of the same name (the constants the app uses). */
public enum EPiccType {
    INTERNAL, EXTERNAL
}

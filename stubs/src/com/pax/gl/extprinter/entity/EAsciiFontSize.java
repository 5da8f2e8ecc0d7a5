package com.pax.gl.extprinter.entity;

/** Stand-in for the PAX GL external printer enum of the same name. */
public enum EAsciiFontSize {
    NORMAL, SMALL
}

package com.pax.gl.extprinter.impl;

import com.pax.gl.extprinter.exception.PrintException;

/** Stand-in for the PAX GL external printer encoder base. */
abstract class TextEncoderBase {
    abstract byte[] toBytes() throws PrintException;
}

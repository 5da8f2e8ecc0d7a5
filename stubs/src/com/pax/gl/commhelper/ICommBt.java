package com.pax.gl.commhelper;

/** Stand-in for the PAX GL comm link of that kind. */
public interface ICommBt extends IComm {
}

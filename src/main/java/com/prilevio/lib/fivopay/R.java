package com.prilevio.lib.fivopay;

public final class R {

    private R(){

    }

}

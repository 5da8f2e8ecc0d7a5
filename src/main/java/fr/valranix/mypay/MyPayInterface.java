/*
 * Action strings that MainMyPay.execute accepts besides "channel".
 */
package fr.valranix.mypay;

public interface MyPayInterface {
    String INIT = "init";
    String START = "start";
    String PAY = "pay";
    String CANCEL = "cancel";
    String CREDIT = "credit";
}

/*
 * Carries the inputs of an online fiscal operation as settable fields: mou and certificate paths,
 * a pin, server address parts, a service id, nsrsbh, an input string and an int op. No field is
 * validated or combined here. Each getter returns the value last set.
 */
package com.pax.baselink.api;

/**
 * Paramètres d'une opération fiscale en ligne.
 */
public class BFiscalOnlineParam {
    private String mouPath;
    private String certPath;
    /**
     * The pin stays as a plain String for as long as this object lives.
     */
    private String pin;
    private String serverPath;
    /**
     * The port is text, so a value such as "8443" is never parsed into a number here.
     */
    private String port;
    private String serviceId;
    private String nsrsbh;
    /**
     * Kept separately from serverPath, and nothing here checks that the two agree.
     */
    private String ip;
    private String inputInfo;
    /**
     * A primitive, so it reads 0 until setOp is called, while every String field reads null.
     */
    private int op;

    public String getMouPath() {
        return mouPath;
    }

    public void setMouPath(String mouPath) {
        this.mouPath = mouPath;
    }

    public String getCertPath() {
        return certPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getInputInfo() {
        return inputInfo;
    }

    public void setInputInfo(String inputInfo) {
        this.inputInfo = inputInfo;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }
}

/*
 * Groups the modem dial settings of the base. Three nested enums list the choices for
 * communication mode, dial code type and PPP authentication, and the remaining values are settable
 * fields. Numbers are boxed Integers, so a setting left unset reads null rather than 0, which lets
 * a null be told apart from a real zero. No value is range-checked here.
 */
package com.pax.baselink.api;

/**
 * Paramètres de numérotation du modem de la base.
 */
public class BModemParam {
    public enum ECommMode { MODEM_COMM_SYNC, MODEM_COMM_ASYNC }

    /**
     * DTMF dialling plus two pulse variants; the two pulse constants differ only in name and
     * ordinal.
     */
    public enum ECodeType { MODEM_CODE_DTMF, MODEM_CODE_PULSE1, MODEM_CODE_PULSE2 }

    /**
     * PPP_ALG_ALL is a fifth constant beside the four single algorithms.
     */
    public enum EPppAuth { PPP_ALG_PAP, PPP_ALG_CHAP, PPP_ALG_MSCHAPV1, PPP_ALG_MSCHAPV2, PPP_ALG_ALL }

    private ECommMode commMode;
    private ECodeType codeType;
    /**
     * The duration and spacing units are not fixed by this class; any Integer, including
     * negatives, is stored.
     */
    private Integer codeDuration;
    private Integer codeSpacing;
    /**
     * These detection settings are Integers rather than Booleans, so values other than 0 and 1 are
     * accepted.
     */
    private Integer detectLineVoltage;
    private Integer detectDialTone;
    private Integer dialToneTimeout;
    private Integer commaPauseTime;
    /**
     * Null, zero and negative attempt counts are all stored without complaint.
     */
    private Integer dialTimes;
    private Integer idleTimeout;
    private Integer pppom;
    /**
     * Rate and format are free text with no format enforced.
     */
    private String connectRate;
    private String connectFormat;

    public ECommMode getCommMode() {
        return commMode;
    }

    public void setCommMode(ECommMode commMode) {
        this.commMode = commMode;
    }

    public ECodeType getCodeType() {
        return codeType;
    }

    public void setCodeType(ECodeType codeType) {
        this.codeType = codeType;
    }

    public Integer getCodeDuration() {
        return codeDuration;
    }

    public void setCodeDuration(Integer codeDuration) {
        this.codeDuration = codeDuration;
    }

    public Integer getCodeSpacing() {
        return codeSpacing;
    }

    public void setCodeSpacing(Integer codeSpacing) {
        this.codeSpacing = codeSpacing;
    }

    public Integer getDetectLineVoltage() {
        return detectLineVoltage;
    }

    public void setDetectLineVoltage(Integer detectLineVoltage) {
        this.detectLineVoltage = detectLineVoltage;
    }

    public Integer getDetectDialTone() {
        return detectDialTone;
    }

    public void setDetectDialTone(Integer detectDialTone) {
        this.detectDialTone = detectDialTone;
    }

    public Integer getDialToneTimeout() {
        return dialToneTimeout;
    }

    public void setDialToneTimeout(Integer dialToneTimeout) {
        this.dialToneTimeout = dialToneTimeout;
    }

    public Integer getCommaPauseTime() {
        return commaPauseTime;
    }

    public void setCommaPauseTime(Integer commaPauseTime) {
        this.commaPauseTime = commaPauseTime;
    }

    public Integer getDialTimes() {
        return dialTimes;
    }

    public void setDialTimes(Integer dialTimes) {
        this.dialTimes = dialTimes;
    }

    public Integer getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(Integer idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public Integer getPppom() {
        return pppom;
    }

    public void setPppom(Integer pppom) {
        this.pppom = pppom;
    }

    public String getConnectRate() {
        return connectRate;
    }

    public void setConnectRate(String connectRate) {
        this.connectRate = connectRate;
    }

    public String getConnectFormat() {
        return connectFormat;
    }

    public void setConnectFormat(String connectFormat) {
        this.connectFormat = connectFormat;
    }
}

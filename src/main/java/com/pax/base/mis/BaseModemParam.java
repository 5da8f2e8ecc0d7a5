/*
 * Holds modem dial settings as getters and setters: mostly Integer values plus two strings,
 * connectRate and connectFormat. The fields use boxed Integer, so each starts as null, and null
 * can mark a value that was never set.
 */
package com.pax.base.mis;

public class BaseModemParam {

	/**
	 * Returns Integer, not int; assigning a null result to an int unboxes it and throws
	 * NullPointerException, so check for null first.
	 */
	public Integer getCallMode() {
		return callMode;
	}

	public void setCallMode(Integer callMode) {
		this.callMode = callMode;
	}

	public Integer getCommMode() {
		return commMode;
	}

	public void setCommMode(Integer commMode) {
		this.commMode = commMode;
	}

	public Integer getCodeType() {
		return codeType;
	}

	public void setCodeType(Integer codeType) {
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

	public String getConnectRate() {
		return connectRate;
	}

	public void setConnectRate(String connectRate) {
		this.connectRate = connectRate;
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

	public Integer getDetectLineVoltage() {
		return detectLineVoltage;
	}

	/**
	 * Stored as Integer rather than Boolean, so the setter accepts any value, not just two.
	 */
	public void setDetectLineVoltage(Integer detectLineVoltage) {
		this.detectLineVoltage = detectLineVoltage;
	}

	public Integer getDetectDialTone() {
		return detectDialTone;
	}

	public void setDetectDialTone(Integer detectDialTone) {
		this.detectDialTone = detectDialTone;
	}

	public Integer getPppom() {
		return pppom;
	}

	public void setPppom(Integer pppom) {
		this.pppom = pppom;
	}

	public String getConnectFormat() {
		return connectFormat;
	}

	public void setConnectFormat(String connectFormat) {
		this.connectFormat = connectFormat;
	}

	/**
	 * No units or ranges are enforced for any field; setters store the given value, null included.
	 */
	private Integer callMode;

	private Integer commMode;

	private Integer codeType;

	private Integer codeDuration;

	private Integer codeSpacing;

	// 拨号前检测拨号音超时时间
	private Integer dialToneTimeout;

	// 遇到"，"字符时候的等待时间
	private Integer commaPauseTime;

	/**
	 * connectRate is text rather than a number, unlike the dial timing fields around it.
	 */
	private String connectRate;

	private Integer dialTimes;

	// 空闲超时时间
	private Integer idleTimeout;

	// 检测线路电压开关
	private Integer detectLineVoltage;

	// 检测拨号音开关
	private Integer detectDialTone;

	private Integer pppom;

	private String connectFormat;
}

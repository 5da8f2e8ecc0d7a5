/*
 * Bundles an int op code with nine string settings, among them paths, a PIN, an IP, a port and a
 * server path, exposed through getters and setters with no checks.
 */
package com.pax.base.mis;

public class BaseFiscalOnlineProcessParam {

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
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

	public String getInputInfo() {
		return inputInfo;
	}

	public void setInputInfo(String inputInfo) {
		this.inputInfo = inputInfo;
	}

	/**
	 * op starts at 0 while every string starts as empty text, so getters return non-null until a
	 * setter is given null; port is text here, not a number, so callers parse it themselves.
	 */
	private int op;
	private String mouPath = "";
	private String certPath = "";
	private String pin = "";
	private String ip = "";
	private String port = "";
	private String serverPath = "";
	private String serviceId = "";
	private String nsrsbh = "";
	private String inputInfo = "";

}

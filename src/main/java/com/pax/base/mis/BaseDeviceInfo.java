/*
 * Holds device details as plain strings: identity and version text, Wi-Fi settings and state, and
 * access-point address settings. It has no constructor of its own and no validation, so every
 * field starts as null and the setters store whatever they receive, including null or empty text.
 */
package com.pax.base.mis;

public class BaseDeviceInfo {

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}

	public String getCustomerSN() {
		return customerSN;
	}

	public void setCustomerSN(String customerSN) {
		this.customerSN = customerSN;
	}

	public String getProlinAppVer() {
		return prolinAppVer;
	}

	public void setProlinAppVer(String prolinAppVer) {
		this.prolinAppVer = prolinAppVer;
	}

	public String getProlinOSVer() {
		return prolinOSVer;
	}

	public void setProlinOSVer(String prolinOSVer) {
		this.prolinOSVer = prolinOSVer;
	}

	public String getExDeviceInfo() {
		return exDeviceInfo;
	}

	public void setExDeviceInfo(String exDeviceInfo) {
		this.exDeviceInfo = exDeviceInfo;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getWifiWorkMode() {
		return wifiWorkMode;
	}

	public void setWifiWorkMode(String wifiWorkMode) {
		this.wifiWorkMode = wifiWorkMode;
	}

	public String getWifiStatus() {
		return wifiStatus;
	}

	public void setWifiStatus(String wifiStatus) {
		this.wifiStatus = wifiStatus;
	}

	public String getWifiPasswd() {
		return wifiPasswd;
	}

	public void setWifiPasswd(String wifiPasswd) {
		this.wifiPasswd = wifiPasswd;
	}

	public String getWifiSsidToBeConnected() {
		return wifiSsidToBeConnected;
	}

	public void setWifiSsidToBeConnected(String wifiSsidToBeConnected) {
		this.wifiSsidToBeConnected = wifiSsidToBeConnected;
	}

	public String getWifiPwdToBeConnected() {
		return wifiPwdToBeConnected;
	}

	public void setWifiPwdToBeConnected(String wifiPwdToBeConnected) {
		this.wifiPwdToBeConnected = wifiPwdToBeConnected;
	}

	public String getApIpPoolStart() {
		return apIpPoolStart;
	}

	public void setApIpPoolStart(String apIpPoolStart) {
		this.apIpPoolStart = apIpPoolStart;
	}

	public String getApIpPoolEnd() {
		return apIpPoolEnd;
	}

	public void setApIpPoolEnd(String apIpPoolEnd) {
		this.apIpPoolEnd = apIpPoolEnd;
	}

	public String getApMask() {
		return apMask;
	}

	public void setApMask(String apMask) {
		this.apMask = apMask;
	}

	public String getApGateway() {
		return apGateway;
	}

	public void setApGateway(String apGateway) {
		this.apGateway = apGateway;
	}

	public String getWifiSsidStatus() {
		return wifiSsidStatus;
	}

	public void setWifiSsidStatus(String wifiSsidStatus) {
		this.wifiSsidStatus = wifiSsidStatus;
	}

	/**
	 * Concatenation prints null fields as the text null. Sixteen of the eighteen fields appear:
	 * apMask and apGateway are left out, wifiSsidStatus is labelled wifiSsidHide, and the
	 * separators after exDeviceInfo carry no space, so code parsing this string must match those
	 * exact labels.
	 */
	@Override
	public String toString() {
		return "BaseDeviceInfo [model=" + model + ", vendor=" + vendor + ", productSN=" + productSN + ", customerSN="
				+ customerSN + ", prolinAppVer=" + prolinAppVer + ", prolinOSVer=" + prolinOSVer + ", exDeviceInfo="
				+ exDeviceInfo + ",wifiWorkMode=" + wifiWorkMode + ",wifiStatus=" + wifiStatus + ",wifiSsid="
				+ wifiSsid + ",wifiPasswd=" + wifiPasswd + ",wifiSsidHide=" + wifiSsidStatus + ",apIpPoolStart="
				+ apIpPoolStart + ",apIpPoolEnd=" + apIpPoolEnd + ",wifiSsidToBeConnected=" + wifiSsidToBeConnected
				+ ",wifiPwdToBeConnected=" + wifiPwdToBeConnected + "]";
	}

	/**
	 * All eighteen fields are Strings, even those named for status, mode or address, so a caller
	 * needing numbers or flags must convert and check the text itself.
	 */
	private String model;
	private String vendor;
	private String productSN;
	private String customerSN;
	private String prolinAppVer;
	private String prolinOSVer;
	private String exDeviceInfo;
	private String wifiWorkMode;
	private String wifiStatus;
	private String wifiSsid;
	private String wifiPasswd;
	/**
	 * Pool start and end are separate strings, with no check that start comes before end or that
	 * both are set together.
	 */
	private String apIpPoolStart;
	private String apIpPoolEnd;
	/**
	 * Stored separately from wifiSsid and wifiPasswd; setting one pair leaves the other pair
	 * unchanged.
	 */
	private String wifiSsidToBeConnected;
	private String wifiPwdToBeConnected;
	private String wifiSsidStatus;
	private String apMask;
	private String apGateway;
}

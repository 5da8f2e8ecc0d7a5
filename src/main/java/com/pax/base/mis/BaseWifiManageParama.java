package com.pax.base.mis;

/**
 * Paramètres de gestion du Wi-Fi de la base.
 */
public class BaseWifiManageParama {
	private String manageType;
	private String ssid;
	private String passwd;
	private String apIpPoolStart;
	private String apIpPoolEnd;
	private String apGateway;
	private String apMask;
	private Boolean isShowSsid;

	public String getManageType() {
		return manageType;
	}

	public void setManageType(String manageType) {
		this.manageType = manageType;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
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

	public String getApGateway() {
		return apGateway;
	}

	public void setApGateway(String apGateway) {
		this.apGateway = apGateway;
	}

	public String getApMask() {
		return apMask;
	}

	public void setApMask(String apMask) {
		this.apMask = apMask;
	}

	public Boolean getIsShowSsid() {
		return isShowSsid;
	}

	public void setIsShowSsid(Boolean isShowSsid) {
		this.isShowSsid = isShowSsid;
	}
}

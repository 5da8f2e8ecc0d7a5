package com.pax.base.mis;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paramètres de routage de la base : ports série, LAN et périphériques USB.
 */
public class BaseRouteParam {
	private String routing;
	private String pinpadParam;
	private String com1Param;
	private String com2Param;
	private String usbcomParam;
	private String comMaxGap;
	private String lanLocalIpMode;
	private String lanIp;
	private String lanNetmask;
	private String lanGw;
	private String lanDns1;
	private String lanDns2;
	private ArrayList<HashMap<String, String>> usbDeviceList;

	public String getRouting() {
		return routing;
	}

	public void setRouting(String routing) {
		this.routing = routing;
	}

	public String getPinpadParam() {
		return pinpadParam;
	}

	public void setPinpadParam(String pinpadParam) {
		this.pinpadParam = pinpadParam;
	}

	public String getCom1Param() {
		return com1Param;
	}

	public void setCom1Param(String com1Param) {
		this.com1Param = com1Param;
	}

	public String getCom2Param() {
		return com2Param;
	}

	public void setCom2Param(String com2Param) {
		this.com2Param = com2Param;
	}

	public String getUsbcomParam() {
		return usbcomParam;
	}

	public void setUsbcomParam(String usbcomParam) {
		this.usbcomParam = usbcomParam;
	}

	public String getComMaxGap() {
		return comMaxGap;
	}

	public void setComMaxGap(String comMaxGap) {
		this.comMaxGap = comMaxGap;
	}

	public String getLanLocalIpMode() {
		return lanLocalIpMode;
	}

	public void setLanLocalIpMode(String lanLocalIpMode) {
		this.lanLocalIpMode = lanLocalIpMode;
	}

	public String getLanIp() {
		return lanIp;
	}

	public void setLanIp(String lanIp) {
		this.lanIp = lanIp;
	}

	public String getLanNetmask() {
		return lanNetmask;
	}

	public void setLanNetmask(String lanNetmask) {
		this.lanNetmask = lanNetmask;
	}

	public String getLanGw() {
		return lanGw;
	}

	public void setLanGw(String lanGw) {
		this.lanGw = lanGw;
	}

	public String getLanDns1() {
		return lanDns1;
	}

	public void setLanDns1(String lanDns1) {
		this.lanDns1 = lanDns1;
	}

	public String getLanDns2() {
		return lanDns2;
	}

	public void setLanDns2(String lanDns2) {
		this.lanDns2 = lanDns2;
	}

	/** Liste des périphériques USB ; lue par getUsbDeviceList. */
	public void setUsbDevInfoList(ArrayList<HashMap<String, String>> usbDeviceList) {
		this.usbDeviceList = usbDeviceList;
	}

	public ArrayList<HashMap<String, String>> getUsbDeviceList() {
		return usbDeviceList;
	}
}

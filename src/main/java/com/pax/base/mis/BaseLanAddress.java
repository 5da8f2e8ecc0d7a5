/*
 * Stores an IP text, an int port and a protocol constant, set by the constructor and changeable
 * through setters.
 */
package com.pax.base.mis;

public class BaseLanAddress {

	private String ip;
	private int port;
	private BaseEnum.lanProtoType protoType;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public BaseEnum.lanProtoType getProtoType() {
		return protoType;
	}

	public void setProtoType(BaseEnum.lanProtoType protoType) {
		this.protoType = protoType;
	}

	/**
	 * Checks nothing: a null ip, a null protocol or an out-of-range port is kept as given.
	 */
	public BaseLanAddress(String ip, int port, BaseEnum.lanProtoType protoType) {
		this.ip = ip;
		this.port = port;
		this.protoType = protoType;
	}
}

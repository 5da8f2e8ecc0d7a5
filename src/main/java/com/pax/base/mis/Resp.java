package com.pax.base.mis;

/**
 * Réponse du contrôleur de base : code (RespCode, 0x9000 = succès), message, données.
 */
public class Resp<T> {
	/**
	 * Compare with RespCode.SUCCESS. As a short, 0x9000 is negative (-28672).
	 */
	public short respCode;
	public String respMsg;
	public T respData;
}

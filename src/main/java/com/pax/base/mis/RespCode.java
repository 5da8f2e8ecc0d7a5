/*
 * Keeps one static table of base status words and their English messages. initRespCodeTable fills
 * the table and getRespCodeMsg reads it, so a lookup made before the first init call gets the
 * unknown-error text.
 */
package com.pax.base.mis;

import java.util.Hashtable;

/**
 * Codes de réponse de la base (mot d'état ISO 7816) et leurs messages. Un code se lit sur 16 bits :
 * (short) 0xD005 (-12283) et 53253 donnent le même message.
 */
public class RespCode {
	/**
	 * 0x9000 is above Short.MAX_VALUE, so the cast stores -28672; compare it with other shorts,
	 * not with the int literal 0x9000.
	 */
	public static final short SUCCESS = (short) 0x9000;

	/**
	 * Starts empty and is replaced whole by initRespCodeTable.
	 */
	private static Hashtable<Integer, String> respCodeTable = new Hashtable<Integer, String>();

	public static void initRespCodeTable() {
		// Filled in a local table and then swapped in by the last assignment, so a repeated call
		// rebuilds the same entries.
		Hashtable<Integer, String> table = new Hashtable<Integer, String>();
		table.put(0x9000, "success");
		table.put(0xD000, "parameter error");
		table.put(0xD002, "communication error");
		table.put(0xD003, "no data");
		table.put(0xD004, "file not found");
		table.put(0xD005, "device not connected");
		table.put(0xD006, "send error");
		table.put(0xD007, "receive timeout");
		table.put(0xD008, "receive error");
		table.put(0xD009, "data format error");
		table.put(0xD00A, "file read error");
		table.put(0xD00B, "operation failed");
		table.put(0xD00D, "invalid certificate id");
		table.put(0x6F00, "base error");
		table.put(0x6F02, "cancelled");
		table.put(0x6F03, "timeout");
		table.put(0x8F07, "base busy");
		table.put(0x6900, "command not allowed");
		// 0x6F00 also maps to this message, so the text alone does not tell the two codes apart.
		table.put(0x9E00, "base error");
		table.put(0x6A81, "function not supported");
		table.put(0x7F07, "printing");
		respCodeTable = table;
	}

	public static String getRespCodeMsg(int code) {
		String msg = respCodeTable.get(code & 0xFFFF);
		// A missing key yields hex of the masked code; for example, -1 gives "unknown error ffff".
		return msg != null ? msg : "unknown error " + Integer.toHexString(code & 0xFFFF);
	}
}

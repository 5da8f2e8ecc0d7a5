/*
 * Builds a static lookup from each command type to a pair of header bytes, a class byte and an
 * instruction byte, that callers fetch by command type. cmdTable starts as null, so any lookup
 * made before initCmdTable runs throws a NullPointerException. Every CmdType constant is put
 * exactly once, all with class byte 0x7E, and no two share an instruction byte.
 */
package com.pax.base.mis;

import java.util.Hashtable;

public class BaseCmd {
	/**
	 * Both bytes are public and mutable, and the instances in cmdTable are shared by every caller
	 * that looks them up, so changing a field here changes it for all later lookups.
	 */
	public byte CLA;
	public byte INS;

	/**
	 * Hashtable rejects null keys, so get(null) throws; a CmdType missing from the table would
	 * return null.
	 */
	public static Hashtable<BaseEnum.CmdType, BaseCmd> cmdTable;

	public BaseCmd(byte cLA, byte iNS) {
		CLA = cLA;
		INS = iNS;
	}

	public static void initCmdTable() {
		// Each call builds a fresh table and replaces the field, so objects fetched earlier are no
		// longer the ones the table holds.
		cmdTable = new Hashtable<BaseEnum.CmdType, BaseCmd>();
		cmdTable.put(BaseEnum.CmdType.D820_PRINT_IMAGE, new BaseCmd((byte) 0x7E, (byte) 0x20));
		cmdTable.put(BaseEnum.CmdType.D820_OPEN_CASHBOX, new BaseCmd((byte) 0x7E, (byte) 0x21));
		cmdTable.put(BaseEnum.CmdType.D820_SCAN, new BaseCmd((byte) 0x7E, (byte) 0x22));
		cmdTable.put(BaseEnum.CmdType.D820_PRINT_STRING, new BaseCmd((byte) 0x7E, (byte) 0x23));
		cmdTable.put(BaseEnum.CmdType.UPDATE_FIRMWARE, new BaseCmd((byte) 0x7E, (byte) 0x30));
		cmdTable.put(BaseEnum.CmdType.GET_DEVICE_INFO, new BaseCmd((byte) 0x7E, (byte) 0x11));
		cmdTable.put(BaseEnum.CmdType.RESET, new BaseCmd((byte) 0x7E, (byte) 0x2E));
		cmdTable.put(BaseEnum.CmdType.REBOOT, new BaseCmd((byte) 0x7E, (byte) 0x2F));
		cmdTable.put(BaseEnum.CmdType.SET_ROUTE_PARAM, new BaseCmd((byte) 0x7E, (byte) 0x2D));
		cmdTable.put(BaseEnum.CmdType.GET_ROUTE_PARAM, new BaseCmd((byte) 0x7E, (byte) 0x2C));
		cmdTable.put(BaseEnum.CmdType.LAN_DOMAIN_RESOLVE, new BaseCmd((byte) 0x7E, (byte) 0x2B));
		cmdTable.put(BaseEnum.CmdType.LAN_PING, new BaseCmd((byte) 0x7E, (byte) 0x2A));
		cmdTable.put(BaseEnum.CmdType.LAN_CLOSE_SOCKET, new BaseCmd((byte) 0x7E, (byte) 0x29));
		cmdTable.put(BaseEnum.CmdType.LAN_CONNECT, new BaseCmd((byte) 0x7E, (byte) 0x28));
		cmdTable.put(BaseEnum.CmdType.OPERATE_DISK, new BaseCmd((byte) 0x7E, (byte) 0x40));
		cmdTable.put(BaseEnum.CmdType.OPERATE_NET, new BaseCmd((byte) 0x7E, (byte) 0x41));
		cmdTable.put(BaseEnum.CmdType.INVOICE_PRINT, new BaseCmd((byte) 0x7E, (byte) 0x42));
		cmdTable.put(BaseEnum.CmdType.WIFI_CONFIG, new BaseCmd((byte) 0x7E, (byte) 0x50));
		cmdTable.put(BaseEnum.CmdType.BT_CONFIG, new BaseCmd((byte) 0x7E, (byte) 0x51));
		cmdTable.put(BaseEnum.CmdType.FISCAL_IMPACT_PRINT_CORRECT, new BaseCmd((byte) 0x7E, (byte) 0x43));
		cmdTable.put(BaseEnum.CmdType.READ_USB_FILE_LIST, new BaseCmd((byte) 0x7E, (byte) 0x60));
		cmdTable.put(BaseEnum.CmdType.READ_USB_FILE_CONTENT, new BaseCmd((byte) 0x7E, (byte) 0x61));
		cmdTable.put(BaseEnum.CmdType.WRITE_USB_FILE_CONTENT, new BaseCmd((byte) 0x7E, (byte) 0x62));
		cmdTable.put(BaseEnum.CmdType.DELETE_USB_FILE, new BaseCmd((byte) 0x7E, (byte) 0x63));
		cmdTable.put(BaseEnum.CmdType.MODEM_CONNECT, new BaseCmd((byte) 0x7E, (byte) 0x70));
		cmdTable.put(BaseEnum.CmdType.MODEM_HANGUP, new BaseCmd((byte) 0x7E, (byte) 0x72));
		cmdTable.put(BaseEnum.CmdType.MODEM_LOGIN, new BaseCmd((byte) 0x7E, (byte) 0x73));
		cmdTable.put(BaseEnum.CmdType.MODEM_LOGOUT, new BaseCmd((byte) 0x7E, (byte) 0x74));
		// (byte) 0x80 stores -128 because Java bytes are signed; the bit pattern is still 0x80, so
		// read it back with a mask such as INS & 0xFF.
		cmdTable.put(BaseEnum.CmdType.PORT_MAPPING, new BaseCmd((byte) 0x7E, (byte) 0x80));
		cmdTable.put(BaseEnum.CmdType.DOWNLOAD_CERT, new BaseCmd((byte) 0x7E, (byte) 0x24));
		cmdTable.put(BaseEnum.CmdType.QUERY_CERT, new BaseCmd((byte) 0x7E, (byte) 0x25));
		cmdTable.put(BaseEnum.CmdType.DELETE_CERT, new BaseCmd((byte) 0x7E, (byte) 0x26));
	}
}

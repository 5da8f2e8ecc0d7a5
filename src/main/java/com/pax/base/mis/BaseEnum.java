/*
 * Groups the enum types used by this package for LAN protocol, port kinds, command types and file
 * kinds, none with behavior of its own.
 */
package com.pax.base.mis;

public class BaseEnum {
    public enum lanProtoType {
        TCP,
        UDP,
        SSL
    }

    public enum PortType {
        COM,
        USB
    }

    public enum ComPortType {
        PINPAD,
        COM1,
        COM2,
        LAN,
        USB1,
        USB2,
        MODEM,
        USBCOM
    }

    /**
     * Each constant has one entry in BaseCmd.cmdTable. Declaration order does not follow the
     * instruction bytes, so ordinal() cannot stand in for a byte; look it up in the table, and add
     * a table entry whenever a constant is added.
     */
    public enum CmdType {
        D820_PRINT_IMAGE,
        D820_OPEN_CASHBOX,
        D820_SCAN,
        UPDATE_FIRMWARE,
        GET_DEVICE_INFO,
        REBOOT,
        RESET,
        SET_ROUTE_PARAM,
        GET_ROUTE_PARAM,
        LAN_DOMAIN_RESOLVE,
        LAN_PING,
        LAN_CONNECT,
        LAN_CLOSE_SOCKET,
        D820_PRINT_STRING,
        OPERATE_DISK,
        OPERATE_NET,
        INVOICE_PRINT,
        WIFI_CONFIG,
        BT_CONFIG,
        FISCAL_IMPACT_PRINT_CORRECT,
        READ_USB_FILE_LIST,
        READ_USB_FILE_CONTENT,
        WRITE_USB_FILE_CONTENT,
        DELETE_USB_FILE,
        MODEM_CONNECT,
        MODEM_HANGUP,
        MODEM_LOGIN,
        MODEM_LOGOUT,
        PORT_MAPPING,
        DOWNLOAD_CERT,
        QUERY_CERT,
        DELETE_CERT
    }

    public enum FileType {
        PROLIN_APP,
        PROLIN_APP_PARAM,
        PROLIN_SYS_LIB,
        PROLIN_AUP,
        PROLIN_OS_BUNDLE
    }
}

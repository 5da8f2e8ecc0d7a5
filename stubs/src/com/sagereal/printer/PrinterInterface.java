package com.sagereal.printer;

import android.os.RemoteException;

/**
 * Stand-in for the sagereal print service's AIDL interface (Ralvetia / MobiIoT terminals): the calls
 * CsPrinterS makes. The in-process service is PrinterServiceUtil's.
 */
public interface PrinterInterface {
    void printText(String content) throws RemoteException;

    void printText_isBold(String content, boolean isBold) throws RemoteException;

    void printText_isUnderline(String content, boolean isUnderline) throws RemoteException;

    void printText_FullParm(String content, int size, int font, int align, int format, boolean isBold, boolean isUnderline) throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    int getCurrentVoltageStatus() throws RemoteException;

    void printText_size(String content, int size) throws RemoteException;

    void printText_font(String content, int font) throws RemoteException;

    void printText_size_font(String content, int size, int font) throws RemoteException;

    void printBitmap_bDate(byte[] data) throws RemoteException;

    void printBitmap_bDate_speed(byte[] data, int speed) throws RemoteException;

    void printEndLine() throws RemoteException;

    void printBitmap_in(byte[] data) throws RemoteException;

    void printBitmap_inIs(byte[] data, int speed) throws RemoteException;
}

/*
 * Exposes a singleton facade over one shared BaseController and converts each Resp it returns into
 * a BaseResp. The outer class covers link setup over Bluetooth or Wi-Fi, device info, firmware
 * update, reboot, and Wi-Fi and Bluetooth management. Nested classes group cash box, private
 * printer, fiscal, LAN, modem, UART, USB host and port-mapping operations. Every nested class
 * reaches the device through the static controller field, which is set only when getInstance first
 * builds the outer object, so getInstance must run before any nested call. Most methods translate
 * local enums into the string or integer codes the controller takes, then copy back either SUCCESS
 * or the failure code and message.
 */
package com.pax.baselink.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.pax.base.api.BaseController;
import com.pax.base.listener.BaseUpdateAppListener;
import com.pax.base.mis.BaseDeviceInfo;
import com.pax.base.mis.BaseEnum;
import com.pax.base.mis.BaseFiscalOnlineProcessParam;
import com.pax.base.mis.BaseLanAddress;
import com.pax.base.mis.BaseModemParam;
import com.pax.base.mis.BaseRouteParam;
import com.pax.base.mis.BaseWifiManageParama;
import com.pax.base.mis.Resp;
import com.pax.base.mis.RespCode;
import com.pax.baselink.listener.BUpdateFirmwareListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wrap interfaces related to device connection and routing.
 */
public class BaseLinkApi {
    /**
     * Log tag shared by the outer class and every nested class, all of which log through
     * BaseLinkApiDebug.
     */
    public static final String TAG = "BaseLinkApi";

    private Context context;
    /**
     * Static so the static nested classes can use it without an instance. It is assigned only in
     * the constructor, so it stays null until getInstance has run once, and any nested call before
     * that throws NullPointerException.
     */
    private static BaseController controller;
    /**
     * Bound to the looper of handlerThread; both are created once, in the constructor.
     */
    private static Handler handler;
    private HandlerThread handlerThread = null;
    /**
     * Lazily created singleton. The Context passed to the first getInstance call is the one kept.
     */
    private static BaseLinkApi instance;

    /**
     * Synchronized so two threads racing on first use cannot both build an instance, which would
     * reassign the static controller and start a second HandlerThread. Later context arguments are
     * ignored: calling first with an Activity and later with the Application keeps the Activity.
     */
    public static synchronized BaseLinkApi getInstance(Context context) {
        if (instance == null) {
            instance = new BaseLinkApi(context);
        }
        return instance;
    }

    /**
     * Tries a 20-second connect. On failure it power-cycles the phone's Bluetooth adapter and
     * tries once more with the same timeout. On that retry path the calling thread is blocked by
     * at least 6 seconds of sleeps (1 s after disable, 5 s after enable), on top of both connect
     * attempts.
     */
    public boolean btConnect(String address) {
        BaseLinkApiDebug.d(TAG, ">>>connect bluetooth");
        boolean ret = controller.connect(address, 20);
        if (ret) return ret;
        else {
            BaseLinkApiDebug.d(TAG, "###reboot bluetooth server");
            // getDefaultAdapter returns null on hardware without Bluetooth. In that case no retry
            // happens and the method falls through to return false.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                BaseLinkApiDebug.d(TAG, "###disable bluetooth server");
                adapter.disable();
                SystemClock.sleep(1000);
                BaseLinkApiDebug.d(TAG, "###enable bluetooth server");
                // enable returning true only means the request was accepted, so the fixed 5-second
                // wait gives the adapter time to come up before the second connect. If enable is
                // refused, the adapter stays disabled and false is returned.
                if (adapter.enable()) {
                    SystemClock.sleep(5000);
                    BaseLinkApiDebug.d(TAG, "###enable bluetooth server success");
                    return controller.connect(address, 20);
                } else {
                    BaseLinkApiDebug.w(TAG, "###enable bluetooth server fail");
                }
            }
        }

        return false;
    }

    /**
     * Single connect attempt with the caller's timeout and no adapter restart.
     */
    public boolean btConnect(String address, int timeoutSec) {
        BaseLinkApiDebug.d(TAG, ">>>connect bluetooth with timeout");
        return controller.connect(address, timeoutSec);
    }

    public void btDisconnect() {
        BaseLinkApiDebug.d(TAG, ">>>disconnect bluetooth");
        controller.disconnect();
    }

    /**
     * The fixed 20000 equals what the three-argument overload sends for connectionTimeoutSec = 20,
     * since that overload multiplies seconds by 1000.
     */
    public boolean wifiConnect(String ipPort, int timeoutSec) {
        BaseLinkApiDebug.d(TAG, ">>>connect wifi");
        return controller.connect(ipPort, timeoutSec, 20000);
    }

    public boolean wifiConnect(String ipPort, int timeoutSec, int connectionTimeoutSec) {
        BaseLinkApiDebug.d(TAG, ">>>connect wifi with timeout");
        // Only the connection timeout is converted to milliseconds, for example 15 becomes 15000.
        // timeoutSec is passed through unchanged.
        return controller.connect(ipPort, timeoutSec, connectionTimeoutSec * 1000);
    }

    /**
     * Calls the same controller.disconnect as btDisconnect, so both methods take the same path.
     */
    public void wifiDisconnect() {
        BaseLinkApiDebug.d(TAG, ">>>disconnect wifi");
        controller.disconnect();
    }

    /**
     * On success, copies each BaseDeviceInfo field into a new BDeviceInfo. On failure respData
     * stays unset and only the code and message are copied. The payload is cast to BaseDeviceInfo
     * on every read, so any other payload type throws ClassCastException.
     */
    public BaseResp<BDeviceInfo> getDeviceInfo() {
        BaseLinkApiDebug.d(TAG, ">>>get device information");
        BaseResp<BDeviceInfo> resp = new BaseResp<>();
        Resp baseResp = controller.getDeviceInfo();
        if (baseResp.respCode == RespCode.SUCCESS) {
            resp.respCode = RespCode.SUCCESS;
            BDeviceInfo deviceInfo = new BDeviceInfo();
            deviceInfo.setCustomerSN(((BaseDeviceInfo) baseResp.respData).getCustomerSN());
            deviceInfo.setExDeviceInfo(((BaseDeviceInfo) baseResp.respData).getExDeviceInfo());
            deviceInfo.setModel(((BaseDeviceInfo) baseResp.respData).getModel());
            deviceInfo.setProductSN(((BaseDeviceInfo) baseResp.respData).getProductSN());
            deviceInfo.setProlinAppVer(((BaseDeviceInfo) baseResp.respData).getProlinAppVer());
            deviceInfo.setProlinOSVer(((BaseDeviceInfo) baseResp.respData).getProlinOSVer());
            deviceInfo.setVendor(((BaseDeviceInfo) baseResp.respData).getVendor());
            // The raw work-mode code is decoded by parseWifiManageType, so any code other than the
            // four mode codes reads back as WIFI_MODE_AP_AUTO_START.
            deviceInfo.setWifiManageType(parseWifiManageType(((BaseDeviceInfo) baseResp.respData).getWifiWorkMode()));
            deviceInfo.setWifiStatus(((BaseDeviceInfo) baseResp.respData).getWifiStatus());
            deviceInfo.setWifiSsid(((BaseDeviceInfo) baseResp.respData).getWifiSsid());
            deviceInfo.setWifiPasswd(((BaseDeviceInfo) baseResp.respData).getWifiPasswd());
            deviceInfo.setApIpPoolEnd(((BaseDeviceInfo) baseResp.respData).getApIpPoolEnd());
            deviceInfo.setApIpPoolStart(((BaseDeviceInfo) baseResp.respData).getApIpPoolStart());
            deviceInfo.setApMask(((BaseDeviceInfo) baseResp.respData).getApMask());
            deviceInfo.setApGateway(((BaseDeviceInfo) baseResp.respData).getApGateway());
            // SSID status "1" marks the SSID hidden and "0" visible. Any other value, including
            // null, leaves the hidden flag at BDeviceInfo's initial value.
            if ("1".equals(((BaseDeviceInfo) baseResp.respData).getWifiSsidStatus())) {
                deviceInfo.setIsWifiSsidHidden(true);
            } else if ("0".equals(((BaseDeviceInfo) baseResp.respData).getWifiSsidStatus())) {
                deviceInfo.setIsWifiSsidHidden(false);
            }
            resp.respData = deviceInfo;
        } else {
            resp.respCode = baseResp.respCode;
            resp.respMsg = baseResp.respMsg;
        }
        return resp;
    }

    /**
     * Wraps the caller's listener in a BaseUpdateAppListener that forwards onError, onProgress and
     * onSucc with their arguments unchanged. listener is not checked, so a null listener only
     * fails when the first callback fires.
     */
    public void updateFirmware(EFileType fileType, String filePath, final BUpdateFirmwareListener listener) {
        BaseLinkApiDebug.d(TAG, ">>>update firmware");
        // toBaseFileType sends a null or unmapped fileType as PROLIN_APP.
        BaseEnum.FileType fType = toBaseFileType(fileType);
        controller.updateFirmwareEx(fType, filePath, new BaseUpdateAppListener() {
            @Override
            public void onError(int i, String s) {
                listener.onError(i, s);
            }

            @Override
            public void onProgress(int i, int i1) {
                listener.onProgress(i, i1);
            }

            @Override
            public void onSucc() {
                listener.onSucc();
            }
        });
    }

    public boolean reboot() {
        BaseLinkApiDebug.d(TAG, ">>>reboot");
        return controller.reboot();
    }

    /**
     * Copies every field of the caller's BWifiManageParam, turning the manage type into a
     * two-digit code with toWifiModeCode. wifiManageParam must not be null. The reply carries no
     * data, only SUCCESS or the failure code and message.
     */
    public BaseResp<?> wifiManage(BWifiManageParam wifiManageParam, int timeout) {
        BaseLinkApiDebug.d(TAG, ">>>wifiManage");
        BaseWifiManageParama baseWifiManageParam = new BaseWifiManageParama();
        baseWifiManageParam.setManageType(toWifiModeCode(wifiManageParam.getManageType()));
        baseWifiManageParam.setSsid(wifiManageParam.getSsid());
        baseWifiManageParam.setPasswd(wifiManageParam.getPasswd());
        baseWifiManageParam.setApIpPoolStart(wifiManageParam.getApIpPoolStart());
        baseWifiManageParam.setApIpPoolEnd(wifiManageParam.getApIpPoolEnd());
        baseWifiManageParam.setApGateway(wifiManageParam.getApGateway());
        baseWifiManageParam.setApMask(wifiManageParam.getApMask());
        baseWifiManageParam.setIsShowSsid(wifiManageParam.getIsShowSsid());
        BaseResp<?> resp = new BaseResp<>();
        Resp baseResp = controller.wifiManage(baseWifiManageParam, timeout);
        if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
        else {
            resp.respCode = baseResp.respCode;
            resp.respMsg = baseResp.respMsg;
        }
        return resp;
    }

    /**
     * Chooses mode "00" when the pairing password is null or empty and "01" otherwise. The
     * password is passed through in both cases, so "00" may be sent together with null or "". The
     * "".equals check is null-safe, so a null password reaches the second test without throwing.
     */
    public BaseResp<?> btManage(BBtManageParam btManageParam) {
        BaseLinkApiDebug.d(TAG, ">>>btManage");
        BaseResp<?> resp = new BaseResp<>();
        Resp baseResp;
        String pwd = btManageParam.getPairPwd();
        if ("".equals(pwd) || pwd == null)
            baseResp = controller.btManage("00", pwd);
        else
            baseResp = controller.btManage("01", pwd);

        if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
        else {
            resp.respCode = baseResp.respCode;
            resp.respMsg = baseResp.respMsg;
        }
        return resp;
    }

    /**
     * Constructor
     *
     * @param context Application's Context
     */
    private BaseLinkApi(Context context) {
        BaseLinkApiDebug.d(TAG, "Call constructor - BaseLinkApi");
        this.context = context;
        // Stores the controller in the static field read by every nested class, so replacing it
        // here affects all of them at once.
        controller = BaseController.getInstance(this.context);
        handlerThread = new HandlerThread("BaseLink");
        // start must come before getLooper: getLooper waits until the started thread has prepared
        // its Looper, and returns null if the thread was never started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * Maps each type to a two-digit code. AP auto and manual start give "00" and "01", client auto
     * and manual connect give "10" and "11", and open, close and AP reset give "20", "21" and
     * "22". Each if tests a distinct constant, so at most one matches. Null or any other value
     * keeps the default "00".
     */
    private String toWifiModeCode(EWifiManageType type) {
        String retWifiWorkMode = "00";
        if (EWifiManageType.WIFI_MODE_AP_AUTO_START == type) retWifiWorkMode = "00";
        if (EWifiManageType.WIFI_MODE_AP_MANUAL_START == type) retWifiWorkMode = "01";
        if (EWifiManageType.WIFI_MODE_CLIENT_AUTO_CONNECT == type) retWifiWorkMode = "10";
        if (EWifiManageType.WIFI_MODE_CLIENT_MANUAL_CONNECT == type) retWifiWorkMode = "11";
        if (EWifiManageType.WIFI_OPERATION_OPEN == type) retWifiWorkMode = "20";
        if (EWifiManageType.WIFI_OPERATION_CLOSE == type) retWifiWorkMode = "21";
        if (EWifiManageType.WIFI_OPERATION_AP_RESET == type) retWifiWorkMode = "22";

        return retWifiWorkMode;
    }

    /**
     * Reverses only the first four codes of toWifiModeCode. "11" gives
     * WIFI_MODE_CLIENT_MANUAL_CONNECT, while "21", null or any unknown string stays at the default
     * WIFI_MODE_AP_AUTO_START.
     */
    private EWifiManageType parseWifiManageType(String wifiWorkMode) {
        EWifiManageType type = EWifiManageType.WIFI_MODE_AP_AUTO_START;
        if ("00".equals(wifiWorkMode)) type = EWifiManageType.WIFI_MODE_AP_AUTO_START;
        if ("01".equals(wifiWorkMode)) type = EWifiManageType.WIFI_MODE_AP_MANUAL_START;
        if ("10".equals(wifiWorkMode)) type = EWifiManageType.WIFI_MODE_CLIENT_AUTO_CONNECT;
        if ("11".equals(wifiWorkMode)) type = EWifiManageType.WIFI_MODE_CLIENT_MANUAL_CONNECT;

        return type;
    }

    /**
     * Maps each EFileType to the BaseEnum.FileType of the same name. Null or any other value falls
     * back to PROLIN_APP.
     */
    private BaseEnum.FileType toBaseFileType(EFileType type) {
        if (type == EFileType.PROLIN_APP)
            return BaseEnum.FileType.PROLIN_APP;
        if (type == EFileType.PROLIN_APP_PARAM)
            return BaseEnum.FileType.PROLIN_APP_PARAM;
        if (type == EFileType.PROLIN_SYS_LIB)
            return BaseEnum.FileType.PROLIN_SYS_LIB;
        if (type == EFileType.PROLIN_AUP)
            return BaseEnum.FileType.PROLIN_AUP;
        if (type == EFileType.PROLIN_OS_BUNDLE)
            return BaseEnum.FileType.PROLIN_OS_BUNDLE;

        return BaseEnum.FileType.PROLIN_APP;
    }

    /**
     * Stateless group whose single static call depends on the static controller already being set.
     */
    public static class CashBox {

        public static BaseResp<?> open() {
            BaseLinkApiDebug.d(TAG, ">>>open cash box");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.openCashBox();
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

    }

    public static class PvtPrinter {
        /**
         * The bitmap is handed to the controller with no null or size check here. Only the outcome
         * code and message come back.
         */
        public static BaseResp<?> printImage(Bitmap bitmap) {
            BaseLinkApiDebug.d(TAG, ">>>print Image");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.printImage(bitmap);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

    }

    public static class Fiscal {

        /**
         * Sends op unchanged. On success, returns the controller's payload cast to String, so a
         * payload of another type throws ClassCastException.
         */
        public static BaseResp<String> diskOperation(String op) {
            BaseLinkApiDebug.d(TAG, ">>>operate fiscal disk");

            BaseResp<String> resp = new BaseResp<>();
            Resp baseResp = controller.fiscalDiskOperation(op);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (String) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Rejects the request before any device call when a field exceeds its limit. The limits
         * are 64 characters for mouPath, certPath, pin, serviceId and nsrsbh, 256 for serverPath,
         * and 16 for port and ip. For example, a 17-character ip returns -12278 with the message
         * RespCode gives for it. All eight checked getters must return non-null or length() throws
         * NullPointerException. inputInfo and op are copied without any check.
         */
        public static BaseResp<String> onlineProcess(BFiscalOnlineParam baseFiscalOnlineParam, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>fiscal online process");

            BaseResp<String> resp = new BaseResp<>();
            BaseFiscalOnlineProcessParam newBaseFiscalOnlineParam;
            if (baseFiscalOnlineParam.getMouPath().length() > 64
                    || baseFiscalOnlineParam.getCertPath().length() > 64
                    || baseFiscalOnlineParam.getPin().length() > 64
                    || baseFiscalOnlineParam.getServerPath().length() > 256
                    || baseFiscalOnlineParam.getPort().length() > 16
                    || baseFiscalOnlineParam.getServiceId().length() > 64
                    || baseFiscalOnlineParam.getNsrsbh().length() > 64
                    || baseFiscalOnlineParam.getIp().length() > 16) {
                // invalid parameter
                resp.respCode = -12278;
                resp.respMsg = RespCode.getRespCodeMsg(-12278);
                return resp;
            }

            // The controller's own parameter type is filled field by field, and only after every
            // length check has passed.
            newBaseFiscalOnlineParam = new BaseFiscalOnlineProcessParam();
            newBaseFiscalOnlineParam.setCertPath(baseFiscalOnlineParam.getCertPath());
            newBaseFiscalOnlineParam.setInputInfo(baseFiscalOnlineParam.getInputInfo());
            newBaseFiscalOnlineParam.setIp(baseFiscalOnlineParam.getIp());
            newBaseFiscalOnlineParam.setMouPath(baseFiscalOnlineParam.getMouPath());

            newBaseFiscalOnlineParam.setNsrsbh(baseFiscalOnlineParam.getNsrsbh());
            newBaseFiscalOnlineParam.setOp(baseFiscalOnlineParam.getOp());
            newBaseFiscalOnlineParam.setPin(baseFiscalOnlineParam.getPin());
            newBaseFiscalOnlineParam.setPort(baseFiscalOnlineParam.getPort());
            newBaseFiscalOnlineParam.setServerPath(baseFiscalOnlineParam.getServerPath());
            newBaseFiscalOnlineParam.setServiceId(baseFiscalOnlineParam.getServiceId());

            // On success the reply payload is returned cast to String. On failure respData stays
            // unset.
            Resp baseResp = controller.fiscalOnlineProcess(newBaseFiscalOnlineParam, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (String) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Passes the raw byte array through unchanged and returns only the outcome.
         */
        public static BaseResp<?> print(byte[] data) {
            BaseLinkApiDebug.d(TAG, ">>>fiscal print");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.fiscalPrint(data);
            if (baseResp.respCode == RespCode.SUCCESS)
                resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * range is logged and forwarded as is, with no bounds check here.
         */
        public static BaseResp<?> impactPrinterCorrect(int range) {
            BaseLinkApiDebug.d(TAG, ">>>correct fiscal impact printer, range is " + range);

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.fiscalImpactPrinterCorrect(range);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }
    }

    /**
     * An instance names one remote endpoint (ip, port, protocol and optional SSL info) used by
     * connect, disconnect, send, recv and reset. The static methods (DNS, ping, certificates, DHCP
     * or static IP) act on the device as a whole and need no instance. The endpoint fields are
     * private and set only by the constructors.
     */
    public static class LanPort {

        private String ip;
        private int port;
        private ELanProtoType protoType;
        private String sslInfo;

        /**
         * Plain endpoint with protocol TCP and no SSL info.
         */
        public LanPort(String ip, int port) {
            this.ip = ip;
            this.port = port;
            this.protoType = ELanProtoType.TCP;
            this.sslInfo = null;
        }

        /**
         * Same endpoint with protocol SSL. sslInfo is stored as given and later passed to
         * lanConnect.
         */
        public LanPort(String ip, int port, String sslInfo) {
            this.ip = ip;
            this.port = port;
            this.protoType = ELanProtoType.SSL;
            this.sslInfo = sslInfo;
        }

        /**
         * Resolves host through the controller within the given timeout. On success, respData is
         * the controller's payload cast to String.
         */
        public static BaseResp<String> dns(String host, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>domain name resolution, host is " + host);

            BaseResp<String> resp = new BaseResp<>();
            Resp baseResp = controller.lanDns(host, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (String) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * count is forwarded untouched. On success, respData is the controller's payload cast to
         * String.
         */
        public static BaseResp<String> ping(String ip, int count) {
            BaseLinkApiDebug.d(TAG, ">>>ping " + ip);

            BaseResp<String> resp = new BaseResp<>();
            Resp baseResp = controller.lanPing(ip, count);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (String) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Unpacks the BSslKeyStore into trust store chain, key store, key password and key type,
         * and sends them with the certificate ID. sslKeyStore must not be null.
         */
        public static BaseResp<?> downloadCert(String certificateID, BSslKeyStore sslKeyStore) {
            BaseLinkApiDebug.d(TAG, ">>>download certificate");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.downloadCert(certificateID, sslKeyStore.getTrustStoreChain(), sslKeyStore.getKeyStore(), sslKeyStore.getKeyPasswd(), sslKeyStore.getKeyType());
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * On success, respData is the controller's payload cast to String[].
         */
        public static BaseResp<String[]> queryAllCertId() {
            BaseLinkApiDebug.d(TAG, ">>>query all identifications of certificates");

            BaseResp<String[]> resp = new BaseResp<>();
            Resp baseResp = controller.queryAllCertId();
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (String[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public static BaseResp<?> deleteCert(String certificateID) {
            BaseLinkApiDebug.d(TAG, ">>>delete certificate");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.deleteCert(certificateID);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Opens the connection described by this instance. send, recv, reset and disconnect reuse
         * the same ip, port and protocol from these fields.
         */
        public BaseResp<?> connect(int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>lan connect");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.lanConnect(ip, port, toBaseProtoType(protoType), sslInfo, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Closes by ip, port and protocol only; sslInfo is not passed.
         */
        public BaseResp<?> disconnect() {
            BaseLinkApiDebug.d(TAG, ">>>close socket, ip:port is " + ip + ":" + port);

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.lanCloseSocket(ip, port, toBaseProtoType(protoType));
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Sends a BaseRouteParam with only the LAN IP mode set to "DHCP". Every other field keeps
         * the value a new BaseRouteParam starts with.
         */
        public static BaseResp<?> setDhcp() {
            BaseLinkApiDebug.d(TAG, ">>>set ip dhcp mode");

            BaseResp<?> resp = new BaseResp<>();
            BaseRouteParam baseRouteParam = new BaseRouteParam();
            baseRouteParam.setLanLocalIpMode("DHCP");
            Resp baseResp = controller.getRoutingFunc().setRouteParam(baseRouteParam);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * All five values are logged, then applied in one setRouteParam call with mode "STATIC".
         * No address format is checked here.
         */
        public static BaseResp<?> setStaticIp(String ip, String mask, String gateway,
                                              String preferredDns, String altDns) {
            BaseLinkApiDebug.d(TAG, ">>>set ip static mode, ip=" + ip
                    + "|netmask=" + mask
                    + "|gateway=" + gateway
                    + "|dns1=" + preferredDns
                    + "|dns2=" + altDns);

            BaseRouteParam baseRouteParam = new BaseRouteParam();
            baseRouteParam.setLanIp(ip);
            baseRouteParam.setLanNetmask(mask);
            baseRouteParam.setLanGw(gateway);
            baseRouteParam.setLanDns1(preferredDns);
            baseRouteParam.setLanDns2(altDns);
            baseRouteParam.setLanLocalIpMode("STATIC");
            Resp baseResp = controller.getRoutingFunc().setRouteParam(baseRouteParam);

            BaseResp<?> resp = new BaseResp<>();
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Builds a new BaseLanAddress from this instance's endpoint on every call and routes the
         * data through the LAN port. The slot UsbHost uses for its "fd" attribute is null here.
         */
        public BaseResp<?> send(final byte[] data, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>send data to lan, ip:port is " + ip + ":" + port);

            BaseResp<?> resp = new BaseResp<>();
            BaseLanAddress lanAddress = new BaseLanAddress(ip, port, toBaseProtoType(protoType));
            Resp baseResp = controller.getRoutingFunc().send(BaseEnum.ComPortType.LAN, lanAddress,
                    null, data, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Both branches copy respData, so any data the controller returns is kept even on failure.
         * Only SUCCESS and -12281 leave respMsg unset; every other code also copies the message.
         */
        public BaseResp<byte[]> recv(int dataLength, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>receive data from lan, ip:port" + ip + ":" + port);

            BaseResp<byte[]> resp = new BaseResp<>();
            BaseLanAddress lanAddress = new BaseLanAddress(ip, port, toBaseProtoType(protoType));
            Resp baseResp = controller.getRoutingFunc().recv(BaseEnum.ComPortType.LAN, lanAddress,
                    null, dataLength, timeout);
            if (baseResp.respCode == RespCode.SUCCESS || baseResp.respCode == -12281) {
                resp.respCode = baseResp.respCode;
                resp.respData = (byte[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
                resp.respData = (byte[]) baseResp.respData;
            }
            return resp;
        }

        public BaseResp<?> reset() {
            BaseLinkApiDebug.d(TAG, ">>>reset lan, ip:port is " + ip + ":" + port);

            BaseResp<?> resp = new BaseResp<>();
            BaseLanAddress lanAddress = new BaseLanAddress(ip, port, toBaseProtoType(protoType));
            Resp baseResp = controller.getRoutingFunc().reset(BaseEnum.ComPortType.LAN, lanAddress, null);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * One-to-one map of SSL, TCP and UDP. Null falls back to TCP.
         */
        private static BaseEnum.lanProtoType toBaseProtoType(ELanProtoType type) {
            if (type == ELanProtoType.SSL)
                return BaseEnum.lanProtoType.SSL;
            if (type == ELanProtoType.TCP)
                return BaseEnum.lanProtoType.TCP;
            if (type == ELanProtoType.UDP)
                return BaseEnum.lanProtoType.UDP;

            return BaseEnum.lanProtoType.TCP;
        }
    }

    /**
     * Has no fields, so every instance behaves the same and each call goes straight to the static
     * controller.
     */
    public static class Modem {

        /**
         * The auth type is turned into an integer by toPppAuthCode, so a null type reaches the
         * controller as -1.
         */
        public BaseResp<?> pppLogin(String username, String password, BModemParam.EPppAuth pppAuthType, int timeout) {
            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.modemLogin(username, password, toPppAuthCode(pppAuthType), timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        public BaseResp<?> pppLogout() {
            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.modemLogout();
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * A null bModemParam sends a null BaseModemParam to the controller. Otherwise every field
         * is copied, call mode is fixed to 1, and comm mode and code type are turned into integers
         * by the helpers below.
         */
        public BaseResp<?> dial(BModemParam bModemParam, String telNo, int timeout) {
            BaseModemParam baseModemParam = null;
            if (bModemParam != null) {
                baseModemParam = new BaseModemParam();
                baseModemParam.setCallMode(1);
                baseModemParam.setCommMode(toCommModeCode(bModemParam.getCommMode()));
                baseModemParam.setCodeType(toCodeTypeCode(bModemParam.getCodeType()));
                baseModemParam.setCodeDuration(bModemParam.getCodeDuration());
                baseModemParam.setCodeSpacing(bModemParam.getCodeSpacing());
                baseModemParam.setDetectLineVoltage(bModemParam.getDetectLineVoltage());
                baseModemParam.setDetectDialTone(bModemParam.getDetectDialTone());
                baseModemParam.setDialToneTimeout(bModemParam.getDialToneTimeout());
                baseModemParam.setCommaPauseTime(bModemParam.getCommaPauseTime());
                baseModemParam.setConnectRate(bModemParam.getConnectRate());
                baseModemParam.setConnectFormat(bModemParam.getConnectFormat());
                baseModemParam.setDialTimes(bModemParam.getDialTimes());
                baseModemParam.setIdleTimeout(bModemParam.getIdleTimeout());
                baseModemParam.setPppom(bModemParam.getPppom());
            }

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.modemConnect(baseModemParam, telNo, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        public BaseResp<?> hangup() {
            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.modemHangup();
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        /**
         * Modem data goes through the routing layer on the MODEM port, with null for both the
         * address and the attribute.
         */
        public BaseResp<?> send(final byte[] data, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>portSend data to modem");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().send(BaseEnum.ComPortType.MODEM, null, null, data, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Same result rules as LanPort.recv: data is copied in both branches, and the message only
         * for codes other than SUCCESS and -12281.
         */
        public BaseResp<byte[]> recv(int dataLength, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>portRecv data from modem");

            BaseResp<byte[]> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().recv(BaseEnum.ComPortType.MODEM, null, null, dataLength, timeout);
            if (baseResp.respCode == RespCode.SUCCESS || baseResp.respCode == -12281) {
                resp.respCode = baseResp.respCode;
                resp.respData = (byte[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
                resp.respData = (byte[]) baseResp.respData;
            }
            return resp;
        }

        /**
         * Resets the MODEM route through the routing layer. This is a different controller call
         * from hangup, which uses modemHangup.
         */
        public BaseResp<?> reset() {
            BaseLinkApiDebug.d(TAG, ">>>portReset modem ");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().reset(BaseEnum.ComPortType.MODEM, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Null gives -1, MODEM_COMM_SYNC gives 0, and every other value gives 1.
         */
        private static int toCommModeCode(BModemParam.ECommMode commMode) {
            if (commMode == null)
                return -1;
            if (commMode == BModemParam.ECommMode.MODEM_COMM_SYNC)
                return 0;
            else
                return 1;
        }

        /**
         * Null gives -1, MODEM_CODE_DTMF gives 0, MODEM_CODE_PULSE1 gives 1, and every other value
         * gives 2.
         */
        private static int toCodeTypeCode(BModemParam.ECodeType codeType) {
            if (codeType == null)
                return -1;
            if (codeType == BModemParam.ECodeType.MODEM_CODE_DTMF)
                return 0;
            else if (codeType == BModemParam.ECodeType.MODEM_CODE_PULSE1)
                return 1;
            else
                return 2;
        }

        /**
         * Null gives -1. PAP, CHAP, MSCHAPV1 and MSCHAPV2 give 1, 2, 4 and 8, and PPP_ALG_ALL
         * gives 255. Any other value falls back to 1, the PAP code.
         */
        private static int toPppAuthCode(BModemParam.EPppAuth pppAuthType) {
            if (pppAuthType == null)
                return -1;
            if (pppAuthType == BModemParam.EPppAuth.PPP_ALG_PAP)
                return 1;
            else if (pppAuthType == BModemParam.EPppAuth.PPP_ALG_CHAP)
                return 2;
            else if (pppAuthType == BModemParam.EPppAuth.PPP_ALG_MSCHAPV1)
                return 4;
            else if (pppAuthType == BModemParam.EPppAuth.PPP_ALG_MSCHAPV2)
                return 8;
            else if (pppAuthType == BModemParam.EPppAuth.PPP_ALG_ALL)
                return 255;
            else
                return 1;
        }
    }

    /**
     * Each instance is bound to one routing port chosen at construction, and send, recv and reset
     * target that port. uartConfig is static and sets serial parameters for several ports in one
     * call.
     */
    public static class UartPort {

        private BaseEnum.ComPortType portType;

        public UartPort(EPortType port) {
            // toComPortType runs once here, so the port is fixed for the life of this instance.
            portType = toComPortType(port);
        }

        /**
         * Copies the RS232A, RS232B, pinpad and USB-COM attributes into one BaseRouteParam, sets
         * comMaxGap to "50" on every call, and applies it all with a single setRouteParam. attr
         * must not be null.
         */
        public static BaseResp<?> uartConfig(BUartAttr attr) {
            BaseLinkApiDebug.d(TAG, ">>>config uart");

            BaseRouteParam param = new BaseRouteParam();
            param.setCom1Param(attr.getAttrRs232A());
            param.setCom2Param(attr.getAttrRs232B());
            param.setPinpadParam(attr.getAttrPinpad());
            param.setUsbcomParam(attr.getAttrUsbcom());
            param.setComMaxGap("50");
            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().setRouteParam(param);

            if (baseResp.respCode == RespCode.SUCCESS)
                resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        public BaseResp<?> send(final byte[] data, int timeout) {
            // portType.name() is safe to call because toComPortType returns a non-null value for
            // every input, null included.
            BaseLinkApiDebug.d(TAG, ">>>portSend data to " + portType.name());

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().send(portType, null, null, data, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Same result rules as the other recv methods: data is copied in both branches, and the
         * message only for codes other than SUCCESS and -12281.
         */
        public BaseResp<byte[]> recv(int dataLength, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>portRecv data from " + portType.name());

            BaseResp<byte[]> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().recv(portType, null, null, dataLength, timeout);
            if (baseResp.respCode == RespCode.SUCCESS || baseResp.respCode == -12281) {
                resp.respCode = baseResp.respCode;
                resp.respData = (byte[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
                resp.respData = (byte[]) baseResp.respData;
            }
            return resp;
        }

        public BaseResp<?> reset() {
            BaseLinkApiDebug.d(TAG, ">>>portReset " + portType.name());

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().reset(portType, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * RS232A maps to COM1, RS232B to COM2 and USB to USB1. PINPAD, MODEM and USBCOM map to the
         * constants of the same name. Null or any other value falls back to COM1.
         */
        private static BaseEnum.ComPortType toComPortType(EPortType eType) {
            if (eType == EPortType.RS232A)
                return BaseEnum.ComPortType.COM1;
            if (eType == EPortType.RS232B)
                return BaseEnum.ComPortType.COM2;
            if (eType == EPortType.PINPAD)
                return BaseEnum.ComPortType.PINPAD;
            if (eType == EPortType.USB)
                return BaseEnum.ComPortType.USB1;
            if (eType == EPortType.MODEM)
                return BaseEnum.ComPortType.MODEM;
            if (eType == EPortType.USBCOM)
                return BaseEnum.ComPortType.USBCOM;

            return BaseEnum.ComPortType.COM1;
        }

    }

    /**
     * An instance wraps an attribute map whose "fd" entry is sent to the routing layer on send,
     * recv and reset. The static methods cover peripheral listing and U-disk files.
     */
    public static class UsbHost {

        private HashMap<String, String> usbAttrs;

        public UsbHost(HashMap<String, String> attrs) {
            // The map is stored by reference, so later changes the caller makes to its "fd" entry
            // affect this instance's calls.
            usbAttrs = attrs;
        }

        /**
         * Reads the full route parameters and returns only their USB device list. Its maps have
         * the same type the UsbHost constructor takes.
         */
        public static BaseResp<ArrayList<HashMap<String, String>>> getUsbPeripheral() {
            BaseLinkApiDebug.d(TAG, ">>>get usb peripheral information");

            BaseResp<ArrayList<HashMap<String, String>>> resp = new BaseResp<>();
            Resp baseResp = controller.getRoutingFunc().getRouteParam();
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = ((BaseRouteParam) baseResp.respData).getUsbDeviceList();
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public BaseResp<?> send(final byte[] data, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>portSend data to USB");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = null;
            // A null map, or a map without "fd", sends null as the attribute.
            baseResp = controller.getRoutingFunc().send(BaseEnum.ComPortType.USB1, null, usbAttrs != null ? usbAttrs.get("fd") : null, data, timeout);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public BaseResp<byte[]> recv(int dataLength, int timeout) {
            BaseLinkApiDebug.d(TAG, ">>>portRecv data from USB");

            BaseResp<byte[]> resp = new BaseResp<>();
            Resp baseResp;
            // Same "fd" lookup as send. Data is copied in both branches, and the message only for
            // codes other than SUCCESS and -12281.
            baseResp = controller.getRoutingFunc().recv(BaseEnum.ComPortType.USB1, null, usbAttrs != null ? usbAttrs.get("fd") : null, dataLength, timeout);
            if (baseResp.respCode == RespCode.SUCCESS || baseResp.respCode == -12281) {
                resp.respCode = baseResp.respCode;
                resp.respData = (byte[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
                resp.respData = (byte[]) baseResp.respData;
            }

            return resp;
        }

        public BaseResp<?> reset() {
            BaseLinkApiDebug.d(TAG, ">>>portReset ");

            BaseResp<byte[]> resp = new BaseResp<>();
            // Resets the USB1 route using the same "fd" attribute lookup as send and recv.
            Resp baseResp = controller.getRoutingFunc().reset(BaseEnum.ComPortType.USB1, null, usbAttrs != null ? usbAttrs.get("fd") : null);
            if (baseResp.respCode == RespCode.SUCCESS) resp.respCode = RespCode.SUCCESS;
            else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * fileName is forwarded as given. On success the payload is cast unchecked to
         * ArrayList<String>, so a wrong element type only fails when an element is read.
         */
        public static BaseResp<ArrayList<String>> getUdiskFileList(String fileName) {
            BaseLinkApiDebug.d(TAG, "get the list of files in U-disk");

            BaseResp<ArrayList<String>> resp = new BaseResp<>();
            Resp baseResp = controller.getUdiskFileList(fileName);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (ArrayList<String>) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Reads from path starting at offset. On success, respData holds the raw bytes the
         * controller returned.
         */
        public static BaseResp<byte[]> readUdiskFile(String path, int offset, String fileName) {
            BaseLinkApiDebug.d(TAG, "read the specified file in U-disk, filepath is " + fileName);

            BaseResp<byte[]> resp = new BaseResp<>();
            Resp baseResp = controller.readUdiskFile(path, offset, fileName);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                resp.respData = (byte[]) baseResp.respData;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * The write type is sent as its ordinal, so the order of the EFileWriteType constants is
         * part of what the device receives: reordering them changes the number sent. writeType
         * must not be null.
         */
        public static BaseResp<?> writeUdiskFile(String fileName, String filePath, byte[] data, EFileWriteType writeType, int offset, int mode) {
            BaseLinkApiDebug.d(TAG, "write the file in U-disk, filepath is " + filePath);
            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.writeUdiskFile(fileName, filePath, data, writeType.ordinal(), offset, mode);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Forwards fileName and filePath and returns only the outcome.
         */
        public static BaseResp<?> deleteUdiskFile(String fileName, String filePath) {
            BaseLinkApiDebug.d(TAG, "delete the file in U-disk, filepath is " + filePath);

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.deleteUdiskFile(fileName, filePath);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }
    }

    /**
     * Every operation is one call to portMappingConfig, whose first argument selects it. The codes
     * are "00" add, "10" select one, "11" select all, "20" update, "30" delete one and "31" delete
     * all. Arguments an operation does not use are passed as null.
     */
    public static class PATManager {

        public static BaseResp<?> add(String virtualPort, String interativePort, String mapType, String protocol) {

            BaseLinkApiDebug.d(TAG, ">>>add a route");
            BaseResp<?> resp = new BaseResp<>();
            // Add puts null in the second slot. Update puts an id there, and delete-one and
            // select-one put the virtual port there.
            Resp baseResp = controller.portMappingConfig("00", null, virtualPort, interativePort, mapType, protocol);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public static BaseResp<?> delete(String virtualPort) {
            BaseLinkApiDebug.d(TAG, ">>>delect a route");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.portMappingConfig("30", virtualPort, null, null, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public static BaseResp<?> delete() {
            BaseLinkApiDebug.d(TAG, ">>>delect all routes");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.portMappingConfig("31", null, null, null, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }
            return resp;
        }

        public static BaseResp<HashMap<String, String>> select(String virtualPort) {
            BaseLinkApiDebug.d(TAG, ">>>select a route");

            BaseResp<HashMap<String, String>> resp = new BaseResp<>();
            // Only the first parsed route is returned; any further routes in the reply are
            // dropped.
            Resp baseResp = controller.portMappingConfig("10", virtualPort, null, null, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                // The parsed list can be empty, either from an empty payload or from a format
                // error. In that case respData is left null.
                ArrayList<HashMap<String, String>> list = parseRouteList((byte[]) baseResp.respData);
                resp.respData = list.isEmpty() ? null : list.get(0);
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        public static BaseResp<ArrayList<HashMap<String, String>>> select() {
            BaseLinkApiDebug.d(TAG, ">>>select all routes");

            BaseResp<ArrayList<HashMap<String, String>>> resp = new BaseResp<>();
            Resp baseResp = controller.portMappingConfig("11", null, null, null, null, null);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
                // The whole parsed list is returned. It is empty rather than null when the payload
                // is empty or malformed.
                resp.respData = parseRouteList((byte[]) baseResp.respData);
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * id goes in the second slot, where delete-one and select-one pass a virtual port. The
         * other four values fill the same slots as in add.
         */
        public static BaseResp<?> update(String id, String virtualPort, String interativePort, String mapType, String protocol) {
            BaseLinkApiDebug.d(TAG, ">>>update a route");

            BaseResp<?> resp = new BaseResp<>();
            Resp baseResp = controller.portMappingConfig("20", id, virtualPort, interativePort, mapType, protocol);
            if (baseResp.respCode == RespCode.SUCCESS) {
                resp.respCode = RespCode.SUCCESS;
            } else {
                resp.respCode = baseResp.respCode;
                resp.respMsg = baseResp.respMsg;
            }

            return resp;
        }

        /**
         * Decodes the reply as GBK text, splits it into routes on '#' and fields on '|', and
         * splits each field at its first '='. For example, "a=1|b=2#a=3" yields [{a=1, b=2},
         * {a=3}], and "k=x=y" yields key k with value "x=y". A repeated key within one route keeps
         * its last value.
         */
        private static ArrayList<HashMap<String, String>> parseRouteList(byte[] respData) {
            ArrayList<HashMap<String, String>> allRoutes = new ArrayList<>();

            // A null or empty payload gives an empty list, never null.
            if (respData == null || respData.length <= 0) {
                return allRoutes;
            }

            String[] routeList;
            try {
                // String.split drops trailing empty strings, so "a=1#" gives one route. A leading
                // '#' yields an empty first entry with no '=', and that empties the whole result.
                routeList = new String(respData, "GBK").split("\\#");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the charset is unsupported, the stack trace is printed and an empty list is
                // returned.
                return allRoutes;
            }
            for (String singleRouteStr : routeList) {
                String[] routeInfo = singleRouteStr.split("\\|");
                HashMap<String, String> singleRoutes = new HashMap<>();
                for (int i = 0; i < routeInfo.length; i++) {
                    // check if string contains char "="
                    if (!routeInfo[i].contains("=")) {
                        // One bad field discards every route parsed so far, so callers get an
                        // empty list rather than partial data. An empty field, as in "a=1||b=2",
                        // fails the same way.
                        BaseLinkApiDebug.e(TAG, "data format error, not format \"key=value\"");
                        allRoutes.clear();

                        return allRoutes;
                    }

                    // indexOf finds the first '=', so keys never contain '=' while values may. A
                    // field such as "=v" gives an empty key.
                    int index = routeInfo[i].indexOf("=");
                    String key = routeInfo[i].substring(0, index);
                    String value = routeInfo[i].substring(index + 1);
                    BaseLinkApiDebug.d(TAG, "key=\"" + key + "\"  value=\"" + value + "\"");
                    singleRoutes.put(key, value);
                }
                // A route's map is added only after all its fields have parsed.
                allRoutes.add(singleRoutes);
            }

            return allRoutes;
        }

    }
}

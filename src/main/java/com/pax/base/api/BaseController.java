/*
 * Controls an external base unit over one shared Bluetooth or TCP link held in `comm`. Most public
 * methods follow the same sequence: check the link, call `reset()`, build a text or byte payload,
 * and exchange one APDU through `sendCmd` or `sendReq`. Those methods push the bytes through the
 * proto client, whose listener writes to and reads from `comm`; the reply status and data are then
 * copied into a `Resp`. A routing interface instead wraps raw data in STX…LRC/ETX frames for ports
 * behind the base. Scan, print and firmware jobs run on worker threads and report through
 * `handler`, while `cancelFlag`, `waitingResp` and the peer address are shared by every path.
 */
package com.pax.base.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.pax.base.listener.BaseDeviceSearchListener;
import com.pax.base.listener.BasePrintFormattedStrListener;
import com.pax.base.listener.BaseScanListener;
import com.pax.base.listener.BaseUpdateAppListener;
import com.pax.base.mis.BaseCmd;
import com.pax.base.mis.BaseDebug;
import com.pax.base.mis.BaseDeviceInfo;
import com.pax.base.mis.BaseEnum.CmdType;
import com.pax.base.mis.BaseEnum.ComPortType;
import com.pax.base.mis.BaseEnum.FileType;
import com.pax.base.mis.BaseEnum.PortType;
import com.pax.base.mis.BaseEnum.lanProtoType;
import com.pax.base.mis.BaseFiscalOnlineProcessParam;
import com.pax.base.mis.BaseLanAddress;
import com.pax.base.mis.BaseModemParam;
import com.pax.base.mis.BaseRouteParam;
import com.pax.base.mis.BaseWifiManageParama;
import com.pax.base.mis.Convert;
import com.pax.base.mis.Resp;
import com.pax.base.mis.RespCode;
import com.pax.gl.baifutong.api.GLBaiFuTongClient;
import com.pax.gl.baifutong.api.GLBaiFuTongDebug;
import com.pax.gl.baifutong.exception.GLBaiFuTongException;
import com.pax.gl.baifutong.proto.inf.IProtoListener;
import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.IBtScanner.IBtDevice;
import com.pax.gl.commhelper.IBtScanner.IBtScannerListener;
import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IComm.EConnectStatus;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommTcpClient;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.GLCommDebug.EDebugLevel;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.img.ImgProcessing;
import com.pax.gl.pack.IApdu.IApduReq;
import com.pax.gl.pack.IApdu.IApduResp;
import com.pax.gl.pack.impl.PaxGLPacker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public class BaseController {
	/**
	 * Receive timeout used whenever a caller passes a negative timeout, so the wait is effectively
	 * unbounded (Integer.MAX_VALUE milliseconds).
	 */
	private final int unlimitedTimeout = Integer.MAX_VALUE;
	/**
	 * Start and end delimiters of every routing frame; `receiveResponse` rejects a frame whose
	 * first header byte is not `stx` or whose final byte is not `etx`.
	 */
	private final byte stx = 0x02;
	private final byte etx = 0x03;
	private final byte commOkFlag = (byte)0x80;
	/**
	 * Flag byte 1 of a LAN data frame sent by `_send`; `receiveResponse` accepts only 0x80 or this
	 * value as a success flag in replies.
	 */
	private final byte lanOkFlag = (byte)0xA0;
	/**
	 * Kept so `stopSearchDev` can stop the scanner started by the most recent `startSearchDev`; it
	 * stays null until the first search.
	 */
	private IBtScanner btScanner; 
	/**
	 * The single active link, either Bluetooth or TCP. It is null when disconnected and is
	 * replaced when connecting to a different peer. Every send and receive path dereferences it,
	 * so each public command first checks `isConnected()`.
	 */
	private IComm comm = null;
	private PaxGLPacker packer;
	/**
	 * Static and built once in `initProtoClient`. Its listener reads the current `comm` field on
	 * every call, so swapping `comm` on reconnect needs no new client.
	 */
	private static GLBaiFuTongClient protoClient = null;
	private IProtoListener protoListener = null;
	/**
	 * Routing receive loops set this to true when they start and return the cancel code as soon as
	 * it is false again. Almost every public method and `reset()` clear it, so starting any other
	 * command ends a routing receive running on another thread.
	 */
	private boolean cancelFlag; //通信结束标志，控制循环退出
	/**
	 * Set before commands whose reply may take long and cleared only after a successful reply. If
	 * a failure or interruption leaves it true, the next `reset()` sends a RESET command to the
	 * base.
	 */
	private boolean waitingResp; //标记是否正在等待响应，补发reset指令时使用
	private PaxGLComm paxComm = null;
	/**
	 * Holds the most recently started worker for the scan, print or firmware jobs; each async call
	 * overwrites it and nothing joins it.
	 */
	private Thread workThread = null;
	/**
	 * Base timeout in seconds. Most commands wait `timeoutSec * 1000` = 10000 ms. The RESET resent
	 * by `reset()` waits `10 / 3 * 1000` = 3000 ms, because the division is done in integers
	 * first.
	 */
	private int timeoutSec = 10;
	private static BaseController instance;
	private static IRouting routingFunc;
	/**
	 * Last Bluetooth address that connected successfully; the empty string means no Bluetooth peer
	 * is recorded.
	 */
	private static String btAddress = "";
	private HandlerThread handlerThread = null;
	/**
	 * Every listener callback is posted here, so callbacks run on this background looper thread
	 * rather than on the caller's thread or the worker thread.
	 */
	private  Handler handler = null;
	private static final Pattern certIdPattern = Pattern.compile("");
	/**
	 * Progress of the current firmware upload, shared between the worker thread and the progress
	 * runnables posted to `handler`.
	 */
	private int downloadedBytes;	//APP自定义,记录更新程序已经下载的字节数
	private long totalBytes;		// APP自定义,记录更新程序的总数据
	/**
	 * Last TCP peer that connected; the empty string and -1 mean no TCP peer is recorded.
	 */
	private static String wifiIp = "";
	private static int wifiPort = -1;
	private Context context;
	
	/**
	 * Setup order matters. The response-code and command tables are filled before any
	 * `RespCode.getRespCodeMsg` or `BaseCmd.cmdTable` lookup can run, and the proto client is
	 * created before any send. The handler thread is started so posted callbacks have a looper.
	 * `routingFunc` is cleared so `getRoutingFunc` builds a router bound to this instance.
	 */
	private BaseController(Context context){
		downloadedBytes = 0;
		totalBytes = 0;
		this.context = context;
		routingFunc = null;
		cancelFlag = false;
		waitingResp = false;
		paxComm = PaxGLComm.getInstance(context.getApplicationContext());
		packer = PaxGLPacker.getInstance(context);
		RespCode.initRespCodeTable();
		BaseCmd.initCmdTable();
		initProtoClient();
		handlerThread = new HandlerThread("BaseController");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Lazily creates the single instance on first call; the check is not synchronized, and the
	 * context passed on any later call is ignored.
	 */
	public static BaseController getInstance(Context context){
		if (instance == null) {
			instance = new BaseController(context);
		}
		return instance;
	}

	/**
	 * 开启/关闭调试信息，并输出调试信息
	 * **/
	public static void isOpenDebugInfor(boolean isOpen){
		BaseDebug.DEBUG_D = isOpen;
		BaseDebug.DEBUG_E = true;
		BaseDebug.DEBUG_I = isOpen;
		BaseDebug.DEBUG_V = isOpen;
		BaseDebug.DEBUG_W = true;

		if (isOpen) {
			GLCommDebug.setDebugLevel(EDebugLevel.DEBUG_LEVEL_ALL);
			GLBaiFuTongDebug.setDebugLevel(GLBaiFuTongDebug.EDebugLevel.DEBUG_LEVEL_ALL);
		}
	}
	
	/**
	 * search bluetooth devices
	 *
	 * @param timeout search timeout
	 * @param listener searchListener
	 * **/
	public void startSearchDev(final long timeout, final BaseDeviceSearchListener listener){
		BaseDebug.d("BaseController", ">>>startSearchDev");
		cancelFlag = false;
		btScanner = PaxGLComm.getInstance(context).getBtScanner();
		btScanner.start(new IBtScannerListener() {
			@Override
			public void onFinished() {
				listener.onFinished();
			}
			
			@Override
			public void onDiscovered(IBtDevice device) {
				listener.onDiscoveredOneDevice(device.getName(), device.getIdentifier());
			}
		}, (int) (timeout));
	}
	
	
	/**
	 * Does nothing when no search has been started yet.
	 */
	public void stopSearchDev(){
		BaseDebug.d("BaseController", ">>>stopSearchDev()");
		
		if (btScanner != null) {
			btScanner.stop();
		}
	}

	/**
	 * connect bluetooth device
	 */
	public boolean connect(String deviceAddress, int timeout){
		BaseDebug.d("BaseController", ">>>bt connect");
		cancelFlag = false;

		// A non-empty `btAddress` together with a live link means a Bluetooth session exists; only
		// a different address forces a disconnect and a new link object.
		if (!btAddress.equals("") && isConnected()) {
			BaseDebug.d("BaseController", "has connected...");
			if (!deviceAddress.equals(btAddress)) {
				BaseDebug.d("BaseController", "connect another device...");
				try {
					comm.disconnect();
				} catch (CommException e) {
					e.printStackTrace();
				}
				// The recorded address is cleared before the new link is created, so a failed
				// connect below leaves no stale address.
				btAddress = "";
				comm = paxComm.createBt(deviceAddress);
			}
		} else {
			BaseDebug.d("BaseController", "first connect...");
			comm = paxComm.createBt(deviceAddress);
		}

		try {
			comm.setConnectTimeout(timeout * 1000);
			comm.connect();
			btAddress = deviceAddress;
		} catch (CommException e) {
			return false;
		}

		return true;
	}

	/**
	 * connect wifi device
	 * @return true: 连接成功  false: 连接失败 
	 **/
	public boolean connect(String serverIp, int serverPort, int timeout){
		BaseDebug.d("BaseController", ">>>wifi connect");
		// The `comm != null` test guards against a link that was dropped after a previous failure
		// set `comm` to null.
		if (!wifiIp.equals("") && comm != null && isConnected()) {
			BaseDebug.d("BaseController", "has connected...");
			if (!serverIp.equals(wifiIp) || wifiPort != serverPort) {
				BaseDebug.d("BaseController", "connect another ip or port...");
				try {
					comm.disconnect();
				} catch (CommException e) {
					e.printStackTrace();
				}
				wifiIp = "";
				wifiPort = -1;
				comm = paxComm.createTcpClient(serverIp, serverPort);
			}
		} else {
			BaseDebug.d("BaseController", "first connect...");
			comm = paxComm.createTcpClient(serverIp, serverPort);
		}

		try {
			// Connecting only when not already connected lets the same-peer case skip straight to
			// success.
			if (!isConnected()) {
				comm.setConnectTimeout(timeout);
				comm.connect();
				wifiIp = serverIp;
				wifiPort = serverPort;
			}
		} catch (CommException e) {
			// On failure all TCP state is cleared and `comm` is nulled, so `isConnected()` reports
			// false until the next successful connect.
			wifiIp = "";
			wifiPort = -1;
			comm = null;
			return false;
		}
		return true;
	}
	
	/**
	 * Every command uses this as its gate; a null `comm` counts as disconnected, and no other
	 * status counts as connected.
	 */
	public boolean isConnected(){
		BaseDebug.d("BaseController", ">>>isConnected");
		
		if (comm == null) {
			return false;
		}
		
		return (comm.getConnectStatus() == EConnectStatus.CONNECTED);
	}
	
	
	/**
	 * `cancelRecv` runs before `disconnect`, so any receive in progress is cancelled before the
	 * link closes. Clearing every recorded address makes the next `connect` take its first-connect
	 * branch.
	 */
	public void disconnect(){
		BaseDebug.d("BaseController", "disconnect");
		cancelFlag = false;
		BaseDebug.d("BaseController", "try close device...");
		if (comm != null) {
			try {
				comm.cancelRecv();
				comm.disconnect();
			} catch (CommException e) {
				e.printStackTrace();
			}
		}
		
		comm = null;
		btAddress = "";
		wifiIp = "";
		wifiPort = -1;
	}

	
	/**
	 * 取消当前接收；若仍在等待响应，则向基座发送reset指令
	 * 
	 * **/
	public void reset(){
		BaseDebug.d("BaseController", ">>>reset");
		cancelFlag = false;
		
		if (comm != null) {
			comm.cancelRecv();
		}
		
		if (waitingResp) {	//中途停止时再次发送reset
			waitingResp = false;
			BaseDebug.d("BaseController", "reset-send reset ins to base");
			sendCmd(CmdType.RESET, null, timeoutSec / 3 * 1000);
		}
	}

	/**
	 * The reply data is parsed by `parseKeyValues`, and each recognised key is copied onto a new
	 * `BaseDeviceInfo`. Keys that are absent leave their fields unset. If any item in the data
	 * lacks '=', the table comes back empty, so the result is success with an empty info object.
	 */
	public Resp<BaseDeviceInfo> getDeviceInfo(){
		BaseDebug.d("BaseController", ">>>getDeviceInfo");
		Resp<BaseDeviceInfo> resp;
		IApduResp apduResp;
		Hashtable<String, String> hsRespData=null;
		cancelFlag = false;
		
		resp = new Resp<BaseDeviceInfo>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()) {
			// The numeric code and the message key are two views of the same 16-bit value: 53253
			// is -12283 + 0x10000, the same unsigned form `buildErrMsg` derives from negative
			// statuses.
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(53253);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		// Clears any stale receive and, if a previous command was left waiting, resends RESET
		// before this command goes out.
		reset();
		apduResp = sendCmd(CmdType.GET_DEVICE_INFO, null, timeoutSec * 1000);

		// `sendCmd` returns null only when the proto exception code is not one of the three it
		// maps, so a null reply is reported as -12286.
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		BaseDeviceInfo baseDeviceInfo = new BaseDeviceInfo();
		hsRespData = parseKeyValues(apduResp.getData());
		
		if (hsRespData.containsKey("model")) {
			baseDeviceInfo.setModel(hsRespData.get("model"));
		}
		
		if (hsRespData.containsKey("vendor")) {
			baseDeviceInfo.setVendor(hsRespData.get("vendor"));
		}

		if (hsRespData.containsKey("productSN")) {
			baseDeviceInfo.setProductSN(hsRespData.get("productSN"));
		}
		
		if (hsRespData.containsKey("customerSN")) {
			baseDeviceInfo.setCustomerSN(hsRespData.get("customerSN"));
		}

		if (hsRespData.containsKey("prolinAppVer")) {
			baseDeviceInfo.setProlinAppVer(hsRespData.get("prolinAppVer"));
		}

		if (hsRespData.containsKey("")) {
			baseDeviceInfo.setProlinOSVer(hsRespData.get(""));
		}

		if (hsRespData.containsKey("exDeviceInfo")) {
			baseDeviceInfo.setExDeviceInfo(hsRespData.get("exDeviceInfo"));
		}


		if (hsRespData.containsKey("wifiWorkMode")) {
			baseDeviceInfo.setWifiWorkMode(hsRespData.get("wifiWorkMode"));
		}

		if (hsRespData.containsKey("wifiStatus")) {
			baseDeviceInfo.setWifiStatus(hsRespData.get("wifiStatus"));
		}

		if (hsRespData.containsKey("wifiSsid")) {
			baseDeviceInfo.setWifiSsid(hsRespData.get("wifiSsid"));
		}

		if (hsRespData.containsKey("wifiPasswd")) {
			baseDeviceInfo.setWifiPasswd(hsRespData.get("wifiPasswd"));
		}

		if (hsRespData.containsKey("apIpPoolStart")) {
			baseDeviceInfo.setApIpPoolStart(hsRespData.get("apIpPoolStart"));
		}

		if (hsRespData.containsKey("apIpPoolEnd")) {
			baseDeviceInfo.setApIpPoolEnd(hsRespData.get("apIpPoolEnd"));
		}

		if (hsRespData.containsKey("wifiSsidToBeConnected")) {
			baseDeviceInfo.setWifiSsidToBeConnected(hsRespData.get("wifiSsidToBeConnected"));
		}

		if (hsRespData.containsKey("wifiPwdToBeConnected")) {
			baseDeviceInfo.setWifiPwdToBeConnected(hsRespData.get("wifiPwdToBeConnected"));
		}

		if (hsRespData.containsKey("apMask")) {
			baseDeviceInfo.setApMask(hsRespData.get("apMask"));
		}

		if (hsRespData.containsKey("apGateway")) {
			baseDeviceInfo.setApGateway(hsRespData.get("apGateway"));
		}

		// The `wifiSsidHide` key is stored through `setWifiSsidStatus`.
		if (hsRespData.containsKey("wifiSsidHide")) {
			baseDeviceInfo.setWifiSsidStatus(hsRespData.get("wifiSsidHide"));
		}

		resp.respData = baseDeviceInfo;
		return resp;
	}

	
	/**
	 * Reports only success or failure: false when not connected, when no reply arrives, or when
	 * the status is not success.
	 */
	public boolean reboot(){
		BaseDebug.d("BaseController", ">>>reboot");
		cancelFlag = false;
		IApduResp apduResp = null;
		
		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			return false;
		}

		reset();
		
		apduResp = sendCmd(CmdType.REBOOT, null, timeoutSec * 1000);
		
		if (apduResp == null) {
			return false;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			return false;
		}
		
		return true;
	}

	
	/**
	 * The bitmap is converted to JBIG bytes before sending, and the wait is tripled to 10 * 3 *
	 * 1000 = 30000 ms to allow for the larger payload and print time.
	 */
	public Resp<?> printImage(Bitmap bmp){
		BaseDebug.d("BaseController", ">>>printImage");
		cancelFlag = false;
		Resp<String> resp;
		IApduResp apduResp;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();
		
		BaseDebug.d("BaseController", ">>>bitmap to jbig");
		byte[] inData = ImgProcessing.getInstance(context).bitmapToJbig(bmp, null);
		BaseDebug.d("BaseController", "complete convert to jbig");
		apduResp = sendCmd(CmdType.D820_PRINT_IMAGE, inData, timeoutSec * 3 * 1000);
		
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		return resp;
	}
	

	
	/**
	 * Sends a command without data; the reply status alone decides the result.
	 */
	public Resp<?> openCashBox(){
		BaseDebug.d("BaseController", ">>>openCashBox");
		cancelFlag = false;
		Resp<String> resp;
		IApduResp apduResp;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		apduResp = sendCmd(CmdType.D820_OPEN_CASHBOX, null, timeoutSec * 1000);
		
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		return resp;
	}
	
	/**
	 * Sends "host=<domain>|timeout=<t>" with `t` in seconds. The local wait is `(t + 3) * 1000`,
	 * e.g. 5 becomes 8000 ms, giving the base time to finish before the receive times out.
	 * Resolved text is returned from the reply table, or an empty string when the key is absent.
	 */
	public Resp<String> lanDns(String domain, int timeout)
	{
		BaseDebug.d("BaseController", "");
		Resp<String> resp=null;
		IApduResp apduResp=null;
		Hashtable<String, String> hsRespData=null;
		String strInData = "";
		cancelFlag = false;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()){
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();
				
		strInData = "host=" + domain;
		strInData += "|timeout=" + timeout;
		
		BaseDebug.d("BaseController", "send data string: " + strInData);

		// Set before sending and cleared only on success. A timeout or error status leaves it
		// true, so the next command's `reset()` tells the base to abandon this request.
		waitingResp = true;
		apduResp = sendCmd(CmdType.LAN_DOMAIN_RESOLVE,  strInData.getBytes(), (timeout + 3) * 1000);

	    if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		waitingResp = false;
	    	
		hsRespData = parseKeyValues(apduResp.getData());
		
		if (hsRespData.containsKey("")) {
			resp.respData = hsRespData.get("");
		} else {
			resp.respData = "";	
		}
		
		return resp;
	}
	
	/**
	 * Builds the payload from the address followed by "|timeout=<t>", and waits three seconds
	 * longer than the base's own timeout, as `lanDns` does.
	 */
	public Resp<String> lanPing(String ip, int timeout){
		BaseDebug.d("BaseController", "");
		Resp<String> resp=null;
		IApduResp apduResp=null;
		Hashtable<String, String> hsRespData=null;
		String strInData = "";
		cancelFlag = false;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()){
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}
		
		reset();
		
		strInData = "";
		strInData += ip;
		strInData += "|timeout=" + timeout;
		
		BaseDebug.d("BaseController", "send data string: " + strInData);
		waitingResp = true;
		apduResp = sendCmd(CmdType.LAN_PING,  strInData.getBytes(), (timeout + 3) * 1000);
		
	    if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		waitingResp = false;
	    	
		hsRespData = parseKeyValues(apduResp.getData());
		
		if (hsRespData.containsKey("")) {
			resp.respData = hsRespData.get("");
		} else {
			resp.respData = "";	
		}
		
		return resp;
	}
	
	/**
	 * A null `certID` is replaced by an empty string, and the cert ID is appended only for SSL.
	 * Payload example: the address, then "|port=443|proto=SSL|certId=<id>|timeout=10". The APDU is
	 * built here with P1 = P2 = 0 and sent with `sendReq`, waiting `timeout * 1000 + 300` ms, e.g.
	 * 10300.
	 */
	public Resp<?> lanConnect(String ip, int port, lanProtoType protoType, String certID, int timeout){
		BaseDebug.d("BaseController", ">>>lanConnect");
		Resp<String> resp=null;
		IApduReq apduReq;
		IApduResp apduResp=null;
		String strInData = "";
		cancelFlag = false;
		BaseCmd cmd;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()){
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();
		
		if (certID != null) {
			if (!"".equals(certID) && !certIdPattern.matcher(certID).matches()) {
				resp.respCode = -12275;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}
		} else {
			certID = "";
		}
		
		strInData = "";
		strInData += ip;
		strInData += "|port=" + port;
		// `toString()` on the enum yields the constant name (such as TCP, UDP or SSL), which is
		// sent as the protocol text.
		strInData += "|proto=" + protoType.toString();
		if (protoType == lanProtoType.SSL) {
			strInData += "|certId=" + certID;
		}
		strInData += "|timeout=" + timeout;
		
		BaseDebug.d("BaseController", "send data string: " + strInData);
		
		cmd = BaseCmd.cmdTable.get(CmdType.LAN_CONNECT);
		apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte)0x0, (byte)0x0, strInData.getBytes());
		apduResp = sendReq(apduReq, timeout * 1000 + 300);
				
	    if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		return resp;
	}
	
	/**
	 * Closes a socket on the base identified by address, port and protocol. No timeout is sent in
	 * the payload; the local wait is the default 10000 ms.
	 */
	public Resp<?> lanCloseSocket(String ip, int port, lanProtoType protoType){
		BaseDebug.d("BaseController", ">>>lanCloseSocket");
		Resp<String> resp=null;
		IApduResp apduResp=null;
		String strInData = "";
		cancelFlag = false;
		BaseCmd cmd;
		
		resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		
		if (!isConnected()){
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();
				
		strInData = "";
		strInData += ip;
		strInData += "|port=" + port;
		strInData += "|proto=" + protoType.toString();
		
		BaseDebug.d("BaseController", "send data string: " + strInData);
		
		cmd = BaseCmd.cmdTable.get(CmdType.LAN_CLOSE_SOCKET);
		IApduReq apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 0x0, (byte) 0x0, strInData.getBytes());
		apduResp = sendReq(apduReq, timeoutSec * 1000);
	    	
	    if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
        
		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		
		return resp;
	}
	
	/**
	 * Synchronized with the other exchange methods, so only one APDU is in flight at a time. For
	 * COM with an empty `rear`, the default serial setting is used, e.g. port COM, timeout 20
	 * gives "port=COM|baudRate=115200,8,n,1|timeout=20" and a 20300 ms wait. `rear` must be
	 * non-null for COM, since `equals` is called on it.
	 */
	private synchronized IApduResp sendScanCommand(PortType portType, String rear, int timeout) {
        waitingResp = true;
        String strInData;
        if(portType== PortType.COM) {
            strInData = "port=";
            if(rear.equals("")) {
                strInData += "COM|baudRate=115200,8,n,1";
            } else {
                strInData += "COM|baudRate=" + rear;
            }
        } else {
            strInData = "port=USB";
        }
        strInData += "|timeout=" + timeout;

        BaseDebug.d("BaseController", "send data string: " + strInData);
        IApduResp apduResp = sendCmd(CmdType.D820_SCAN, strInData.getBytes(), timeout * 1000 + 300);
        return apduResp;
    }

    /**
     * Blocking scan. The result text comes from the "result" key of the reply table, and
     * `respData` starts as an empty string so callers never see null on the early error returns.
     */
    public Resp<String> scanBarcode(PortType portType, String rear, int timeout) {
        BaseDebug.d("BaseController", ">>>scanBarcode");
        Resp<String> resp = new Resp<String>();
        Hashtable<String, String> hsRespData;
        IApduResp apduResp = null;
        cancelFlag = false;

        resp.respData = "";

        if (!isConnected()) {
            BaseDebug.e("BaseController", "bt not connected");
            resp.respCode = -12283;
            // 53253 is the unsigned form of -12283 (-12283 + 65536), and 53250 below is likewise
            // -12286 + 65536.
            resp.respMsg = RespCode.getRespCodeMsg(53253);
            return resp;
        }

        reset();
        apduResp = sendScanCommand(portType,rear,timeout);

        if (apduResp == null) {
            resp.respCode = -12286;
            resp.respMsg = RespCode.getRespCodeMsg(53250);
            return resp;
        }

        if (apduResp.getStatus() != RespCode.SUCCESS) {
            BaseDebug.e("BaseController", "resp code != 9000");
            resp.respCode = apduResp.getStatus();
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            return resp;
        }
        waitingResp = false;

        hsRespData = parseKeyValues(apduResp.getData());
        if (hsRespData.containsKey("result")) {
            resp.respCode = apduResp.getStatus();
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            resp.respData = hsRespData.get("result");
        }
        return resp;
    }


    /**
     * Asynchronous scan. The not-connected check runs on the caller's thread, and the exchange
     * runs on a new worker thread. Every outcome is posted to `handler`, so the listener never
     * runs on either thread. The listener hears `onSucc` only when the reply data contains a
     * "result" entry.
     */
    public void scanBarcode(final PortType portType, final String rear, final int timeout, final BaseScanListener listener){
        cancelFlag = false;

        if (!isConnected()) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onError(53253, RespCode.getRespCodeMsg(53253));
                }
            });
            BaseDebug.e("BaseController", "bt not connected");
            return;
        }

        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Hashtable<String, String> hsRespData;
                // `reset()` runs on the worker, so any RESET resend does not block the caller.
                reset();
                final IApduResp apduResp = sendScanCommand(portType, rear,timeout);

                if (apduResp == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onError(53250, RespCode.getRespCodeMsg(53250));
                        }
                    });
                    return;
                }

                if (apduResp.getStatus() != RespCode.SUCCESS) {
                    handler.post(new Runnable() {
                        public void run() {
                            // For device errors the message comes from `buildErrMsg`, which maps
                            // negative statuses to their unsigned form before looking up text.
                            listener.onError(apduResp.getStatus(), buildErrMsg(apduResp));
                        }
                    });
                    BaseDebug.e("BaseController", "resp code != 9000");
                    return;
                }
                waitingResp = false;

                final byte[] data = apduResp.getData();
                if(data==null){
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onError(53251, RespCode.getRespCodeMsg(53251));
                        }
                    });
                    BaseDebug.e("BaseController", "no resp data");
                    return;
                }
                hsRespData = parseKeyValues(data);
                if (hsRespData.containsKey("result")) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onSucc(hsRespData.get("result"));
                        }
                    });
                }
            }
        });
        workThread.start();
    }
	
	/**
	 * Print string
	 * @Param printStr
	 * */
	public void printFormattedStr(String printStr, BasePrintFormattedStrListener basePrintFormattedStrListener){
        BaseDebug.d("BaseController", ">>>printFormattedStr");
        cancelFlag = false;

        if (!isConnected()) {
            handler.post(new Runnable() {
                public void run() {
                    basePrintFormattedStrListener.onError(53253, RespCode.getRespCodeMsg(53253));
                }
            });
            BaseDebug.e("BaseController", "bt not connected");
            return;
        }

        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                reset();
                String strInData = "formattedStr=" + printStr;

                BaseDebug.d("BaseController", "send data string: " + strInData);
                final IApduResp apduResp = sendCmd(CmdType.D820_PRINT_STRING, strInData.getBytes(), timeoutSec * 1000);

                // 结果处理
                if (apduResp == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            basePrintFormattedStrListener.onError(53250, RespCode.getRespCodeMsg(53250));
                        }
                    });
                    return;
                }

                if (apduResp.getStatus() != RespCode.SUCCESS) {
                    handler.post(new Runnable() {
                        public void run() {
                            basePrintFormattedStrListener.onError(apduResp.getStatus(), buildErrMsg(apduResp));
                        }
                    });
                    BaseDebug.e("BaseController", "resp code != 9000");
                    return;
                }

                handler.post(new Runnable() {
                    public void run() {
                        basePrintFormattedStrListener.onSucc();
                    }
                });
            }
        });
        workThread.start();
    }
	

	/**
	 * Returns only the fragment to append, not the joined string. A null or empty `param` yields
	 * "" so that field is skipped, and a '|' is prefixed only when `value` already has content.
	 * Example: `value` = "routing=1", `name` = "com1Param", `param` = "9600" gives
	 * "|com1Param=9600".
	 */
	private String appendParam(String value, String name, String param){
		String temp = "";
		if (param != null && !param.equals("")){
			if (!value.equals("")) {
				temp = "|";
			}
			
			temp = temp + name + "=" + param;
		}
		return temp;
	}
	
	
	/**
	 * Raw data forwarding to ports behind the base. Each call names the target port; a LAN target
	 * also needs an address and a USB1 target a numeric device name.
	 */
	public interface IRouting{
	    Resp<?> send(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, byte[] data, int timeoutMs);
	    Resp<byte[]> recv(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, int expLen, int timeoutMs);
	    Resp<?> reset(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName);
		Resp<?> setRouteParam(BaseRouteParam param);
		Resp<BaseRouteParam> getRouteParam();
    }
	
	/**
	 * Builds the router once and caches it in a static field, so later calls return the same
	 * object. Its synchronized methods lock the router object, while the `requestRecv` and
	 * `receiveResponse` they call lock this controller.
	 */
	public IRouting getRoutingFunc(){
		if (routingFunc == null) {
			routingFunc = new IRouting() {
				// Largest chunk per frame; it matches the two-byte length field at header bytes
				// 10–11, whose maximum is 0xFFFF = 65535.
				private final int  maxChunk = 65535; //单次发送的最大字节数

				@Override
				public synchronized Resp<?> send(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, byte[] dataToSend, int timeoutMs) {
					BaseDebug.d("BaseController", ">>>routing-send");
					Resp<?> resp = new Resp<byte[]>();
					if (dataToSend == null || dataToSend.length == 0){//当发送数据时，待发送数据可能为空，此时不会阻塞进行，直接返回成功
						resp.respCode = RespCode.SUCCESS;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}

					int dataLen = dataToSend.length;
					BaseDebug.d("BaseController", "data length is " + dataLen);
					if(dataLen<= maxChunk){
						BaseDebug.d("BaseController", "data length is less than " + maxChunk);
						return _send(comPortType, lanAddress, usbDevName, dataToSend, timeoutMs);
					}

					BaseDebug.d("BaseController", "data length is more than " + maxChunk);
					int index = 0;
					byte[] temp;
					while (index < dataLen) {
						BaseDebug.d("BaseController", " part send, and index is " + index);
						if(index + maxChunk <= dataLen){
							temp = new byte[maxChunk];
							System.arraycopy(dataToSend, index, temp, 0, maxChunk);
						}else{
							temp = new byte[dataLen - index];
							System.arraycopy(dataToSend, index, temp, 0, dataLen - index);
						}
						resp = _send(comPortType, lanAddress, usbDevName, temp, timeoutMs);
						if(resp.respCode != RespCode.SUCCESS){
							BaseDebug.e("BaseController", " part send fail: " + resp.respMsg);
							return resp;
						}

						BaseDebug.d("BaseController", "part send success, index=" + index);
						index += temp.length;
					}

					if(index == dataLen){
						resp.respCode = RespCode.SUCCESS;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}else{
						resp.respCode = -12288;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}
				}

				@Override
				public synchronized Resp<byte[]> recv(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, int expectedLen, int timeoutMs) {
					if(expectedLen<0){	//小于0时，检查数据缓冲区
						return _bufferCheck(comPortType, lanAddress, usbDevName, expectedLen, timeoutMs);
					}else{  //大于等于0时接收数据
						return _recv(comPortType, lanAddress, usbDevName, expectedLen, timeoutMs);
					}
				}

				@Override
				public Resp<?> reset(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName) {
					BaseDebug.d("BaseController", ">>>routing-reset");
					cancelFlag=false;
					Resp<?> resp = new Resp<byte[]>();
					if(!isConnected()){
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						resp.respCode = -12283;
						resp.respMsg = RespCode.getRespCodeMsg(53253);
						return resp;
					}

					// Cancels and clears any local receive before the base-side reset is
					// requested.
					if(comm != null){
						comm.cancelRecv();
						comm.reset();
					}
					// Calls the controller's own `reset()`, which may also resend the APDU RESET
					// if a command was left waiting.
					BaseController.this.reset();

					// A LAN target without an IP cannot be addressed in header bytes 3–9, so it is
					// rejected before any frame is built.
					if(comPortType==ComPortType.LAN && (lanAddress==null || lanAddress.getIp()==null || lanAddress.getIp().length()==0)){
						BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
						resp.respCode = -12278;
						resp.respMsg = RespCode.getRespCodeMsg(53258);
						return resp;
					}

					byte[] hdr = new byte[14];
					hdr[0] = stx;	 //STX(1)
					if(comPortType!=ComPortType.LAN) {
						hdr[1] = (byte)0xE0;
					} else {
						hdr[1] = (byte) 0xF0;
					}

					// Byte 2 tells the base which link carries the frame: 1 for Bluetooth, 2 for
					// TCP; any other link type leaves it 0.
					if(comm instanceof ICommBt){
						hdr[2] = (byte) 0x01;
					} else if(comm instanceof ICommTcpClient){
						hdr[2] = (byte) 0x02;
					}
					hdr[3] = hdr[4] = hdr[5] = hdr[6] = hdr[7] = hdr[8] = hdr[9] = (byte) 0x0;

					final byte NOTUSE=0;

					if(comPortType==ComPortType.PINPAD){
						hdr[3] = (byte) 0x3;
					}
					else if(comPortType==ComPortType.COM1){
						hdr[3] = (byte) 0x4;
					}
					else if(comPortType==ComPortType.COM2){
						hdr[3] = (byte) 0x5;
					}
					else if (comPortType == ComPortType.USB1) {
						int usbFd = parseUsbFd(usbDevName);
						if(usbFd == -1){
							BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
							resp.respCode = -12278;
							resp.respMsg = RespCode.getRespCodeMsg(53258);
							return resp;
						}

						hdr[3] = (byte) 0x7;
						// The USB file descriptor parsed from `usbDevName` is written into the
						// header starting at offset 4.
						Convert.int2ByteArray(usbFd, hdr, 4);
					}

					else if (comPortType == ComPortType.USB2){
						hdr[3] = (byte) 0x8;
					}

					else if(comPortType==ComPortType.LAN){
						// A LAN target fills bytes 3–6 with the IPv4 octets and bytes 7–8 with the
						// port high byte first, e.g. port 8080 = 0x1F90 gives 0x1F, 0x90.
						byte[] temp = ipToBytes(lanAddress.getIp());
						if(temp.length!=4){		//invalid ip
							BaseDebug.e("BaseController", ">>>routing-invalid ip");
							resp.respCode = -12278;
							resp.respMsg = RespCode.getRespCodeMsg(53258);
							return resp;
						}

						hdr[3] = temp[0];
						hdr[4] = temp[1];
						hdr[5] = temp[2];
						hdr[6] = temp[3];
						hdr[7] = (byte) ((lanAddress.getPort()>>8) & 0xff);
						hdr[8] = (byte) (lanAddress.getPort() & 0xff);

						// Byte 9 selects the transport: 0 TCP, 1 UDP, 2 SSL; any other type leaves
						// it 0.
						if(lanAddress.getProtoType() == lanProtoType.TCP){
							hdr[9] =  (byte) 0x0;
						}else if(lanAddress.getProtoType() == lanProtoType.UDP){
							hdr[9] =  (byte) 0x1;
						}else if(lanAddress.getProtoType() == lanProtoType.SSL){
							hdr[9] =  (byte) 0x2;
						}
					}

					hdr[10] = hdr[11] = NOTUSE;
					// The LRC covers bytes 0–11, from STX through the last header byte, and
					// excludes the LRC slot and ETX.
					byte lrc_p = calcLrc(hdr, 0, 12);
					hdr[12] = lrc_p;
					hdr[13] = etx;  //etx(1)
					BaseDebug.d("BaseController", ">>>routing-reset:" + Convert.bcd2Str(hdr));
					try {
						comm.send(hdr);
					} catch (CommException e) {
						resp.respCode = -12286;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}
					
					resp.respCode = RespCode.SUCCESS;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}

				@Override
				public synchronized Resp<?> setRouteParam(BaseRouteParam param) {
					return setRouteParamCmd(param);
				}

				@Override
				public synchronized Resp<BaseRouteParam> getRouteParam() {
					return getRouteParamCmd();
				}

				// Builds one data frame: a 12-byte header, the data, the LRC and ETX, so 3 data
				// bytes make a 17-byte frame. After sending, it reads the base's reply with a
				// receive timeout of at least 100 ms, e.g. 50 becomes 100.
				private Resp<?> _send(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, byte[] data, int timeoutMs){
					BaseDebug.d("BaseController", ">>>_send");
					Resp<byte[]> resp = new Resp<byte[]>();
					int recvTimeout = timeoutMs >= 100?timeoutMs:100;
					if(!isConnected()){//尚未连接,需要连接完成后才能调用该函数
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						resp.respCode = -12283;
						resp.respMsg = RespCode.getRespCodeMsg(53253);
						return resp;
					}

					if(comPortType==ComPortType.LAN && (lanAddress==null || lanAddress.getIp()==null || lanAddress.getIp().length()==0)){
						BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
						resp.respCode = -12278;
						resp.respMsg = RespCode.getRespCodeMsg(53258);
						return resp;
					}

					byte[] sendMsg = new byte[12 + 2 + data.length];
					sendMsg[0] = stx;	 //STX(1)
					if(comPortType!=ComPortType.LAN){
						// Data frames use flag 0x80 for serial/USB ports and 0xA0 for LAN, the
						// same two flags `receiveResponse` accepts as success.
						sendMsg[1] = (byte) 0x80;
					}else{
						sendMsg[1] = lanOkFlag;
					}

					if(comm instanceof ICommBt){
						sendMsg[2] = (byte) 0x01;
					} else if(comm instanceof ICommTcpClient){
						sendMsg[2] = (byte) 0x02;
					}

					sendMsg[3] = sendMsg[4] = sendMsg[5] = sendMsg[6] = sendMsg[7] = sendMsg[8] = sendMsg[9] = (byte) 0x0;

					if(comPortType==ComPortType.PINPAD){
						sendMsg[3] = (byte) 0x3;
					}
					else if(comPortType==ComPortType.COM1){
						sendMsg[3] = (byte) 0x4;
					}
					else if(comPortType==ComPortType.COM2){
						sendMsg[3] = (byte) 0x5;
					}

					else if(comPortType==ComPortType.USBCOM){
						// USBCOM and MODEM have their own port codes here; `reset` has no branch
						// for them and leaves byte 3 as 0.
						sendMsg[3] = (byte) 0xa;
					}
					else if (comPortType == ComPortType.USB1) {
						int usbFd = parseUsbFd(usbDevName);
						if(usbFd == -1){
							BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
							resp.respCode = -12278;
							resp.respMsg = RespCode.getRespCodeMsg(53258);
							return resp;
						}

						sendMsg[3] = (byte) 0x7;
						Convert.int2ByteArray(usbFd, sendMsg, 4);
					}
					else if (comPortType == ComPortType.USB2){
						sendMsg[3] = (byte) 0x8;
					}else if (comPortType == ComPortType.MODEM){
						sendMsg[3] = (byte) 0x9;
					}else if(comPortType==ComPortType.LAN){
						byte[] temp = ipToBytes(lanAddress.getIp());
						if(temp.length!=4){		//invalid ip
							BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress-ip");
							resp.respCode = -12278;
							resp.respMsg = RespCode.getRespCodeMsg(53258);
							return resp;
						}

						sendMsg[3] = temp[0];
						sendMsg[4] = temp[1];
						sendMsg[5] = temp[2];
						sendMsg[6] = temp[3];
						sendMsg[7] = (byte) ((lanAddress.getPort()>>8) & 0xff);
						sendMsg[8] = (byte) (lanAddress.getPort() & 0xff);

						if(lanAddress.getProtoType() == lanProtoType.TCP){
							sendMsg[9] =  (byte) 0x0;
						}else if(lanAddress.getProtoType() == lanProtoType.UDP){
							sendMsg[9] =  (byte) 0x1;
						}else if(lanAddress.getProtoType() == lanProtoType.SSL){
							sendMsg[9] =  (byte) 0x2;
						}
					}

					byte[] temp = new byte[2];
					// The length is narrowed to short; a full 65535-byte chunk becomes -1, whose
					// bit pattern 0xFFFF is still the correct length.
					short x = (short)data.length;
					Convert.short2ByteArray(x, temp, 0);
					System.arraycopy(temp, 0, sendMsg, 10, (temp.length));
					System.arraycopy(data, 0, sendMsg, 12, data.length);

					// The LRC covers every byte except the last two, which hold the LRC itself and
					// ETX.
					byte lrc_p = calcLrc(sendMsg, 0, sendMsg.length - 2);
					sendMsg[sendMsg.length - 2] = lrc_p;
					sendMsg[sendMsg.length - 1] = etx;  //etx(1)

					// Resetting right before the send discards stale receive data, so the reply
					// read next belongs to this frame.
					BaseController.this.reset();
					BaseDebug.d("BaseController", ">>>routing-sendData:" + Convert.bcd2Str(sendMsg));
					try {
						comm.send(sendMsg);
					} catch (CommException e) {
						e.printStackTrace();
						resp.respCode = -12286;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}

					return receiveResponse(recvTimeout);	//接收超时时间至少为100毫秒
				}


				// Polls until `expLen` bytes arrive or time runs out. Each round asks the base for
				// the remaining count and then reads one reply frame. A timeout of 0 becomes 100
				// ms and a negative one is unlimited. Any thread clearing `cancelFlag` makes the
				// next round return the cancel code 28418.
				private synchronized Resp<byte[]> _recv(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, int expLen, int timeoutMs){
					BaseDebug.d("BaseController", ">>>routing-recv");
					Resp<byte[]> resp = new Resp<byte[]>();
					resp.respMsg = "";
					resp.respData = new byte[0];

					if(!isConnected()){//尚未连接,需要连接完成后才能调用该函数
						BaseDebug.e("BaseController", ">>>routing-may connect firstly!");
						resp.respCode = -12283;
						resp.respMsg = RespCode.getRespCodeMsg(53253);
						return resp;
					}

					// A zero-length read succeeds immediately with empty data and sends nothing to
					// the base.
					if(expLen == 0){ //当expLen为0,直接返回成功,数据为空
						resp.respCode = RespCode.SUCCESS;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						return resp;
					}
					// Arms the cancel check; another call clearing this flag is the only way to
					// stop the loop before its deadline.
					cancelFlag = true;
					byte[] result = new byte[expLen];		//期望接收到的数据；
					int dataCount = 0;								//实际收到的数据
					int timeout = timeoutMs == 0 ? 100 :
							(timeoutMs < 0 ? unlimitedTimeout : timeoutMs);	 //timeoutMs单位毫秒
					long recvBeginTime = System.currentTimeMillis();
					long timeRest = timeout;
					while(System.currentTimeMillis() - recvBeginTime < timeout && dataCount < expLen){
						if (cancelFlag == false) {
							resp.respCode = 28418;
							resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
							resp.respData = new byte[0];
							return resp;
						}

						timeRest = timeout-(System.currentTimeMillis()-recvBeginTime);
						if(timeRest<=0){
							break;
						}

						BaseDebug.d("BaseController", ">>>routing-recv, send request");
						// Asks only for what is still missing, e.g. `expLen` 100 with 40 already
						// received requests 60.
						resp = requestRecv(comPortType, lanAddress, usbDevName, expLen - dataCount);
						if(resp.respCode != RespCode.SUCCESS){
							BaseDebug.e("BaseController", "<<<routing-recvRequest error");
							return resp;
						}

						// Uses the remaining time when more than 100 ms is left. Otherwise it uses
						// a fixed 350 ms (150 ms for USB and COM ports), so the final round can
						// wait slightly past the overall deadline. Example: 80 ms left on COM1
						// gives a 150 ms wait.
						int oneTimeout = (timeRest > 100) ? (int)timeRest : 350; //剩余时间不超过100毫秒时使用固定的等待时间
						if(comPortType==ComPortType.USB1 || comPortType==ComPortType.USB2 ||
								comPortType==ComPortType.COM1 || comPortType==ComPortType.COM2 ||
								comPortType==ComPortType.USBCOM){
							oneTimeout = (timeRest > 100) ? (int)timeRest : 150;
						}

						BaseDebug.d("BaseController", ">>>routing-recv, recv response...");
						Resp<byte[]> _resp = receiveResponse(oneTimeout);
						// Extra bytes beyond `expLen` are dropped from `result`, but `dataCount`
						// still adds the full reply length, so it passes `expLen` and the loop
						// ends with success.
						if(_resp.respCode == RespCode.SUCCESS && _resp.respData.length>0) { //超时值内收到期望长度内的数据
							BaseDebug.d("BaseController", "<<<routing-recv has recved data,len=" + _resp.respData.length);
							if (_resp.respData.length + dataCount <= expLen){
								System.arraycopy(_resp.respData, 0, result, dataCount, _resp.respData.length);
							}else{
								BaseDebug.w("BaseController", "<<<routing-recv, recved more data");
								System.arraycopy(_resp.respData, 0, result, dataCount, expLen-dataCount);	//不应该收这么多的
							}
							dataCount += _resp.respData.length;
						} else if(_resp.respCode == RespCode.SUCCESS && _resp.respData.length==0){ //超时值内没有收到数据
							BaseDebug.d("BaseController", "<<<routing-recv no data,waiting...");
							SystemClock.sleep(300);
						}
						else if(_resp.respCode == 28418){
							BaseDebug.w("BaseController", "<<<routing-recv cancel");
							cancelFlag = false;	//return之前需要将标志还原
							return _resp;
						}

						else if (_resp.respCode == -28921) {
							BaseDebug.w("BaseController", "<<<routing-recv lan connection disconnected");
							cancelFlag = false;	//return之前需要将标志还原
							return _resp;
						}

						else if (_resp.respCode == 26880) {
							BaseDebug.w("BaseController", "<<<routing-recv not uart config");
							cancelFlag = false;	//return之前需要将标志还原
							return _resp;
						}

						else if (_resp.respCode == -25088) {
							BaseDebug.w("BaseController", "<<<routing-recv mdoem error ");
							cancelFlag = false;	//return之前需要将标志还原
							return _resp;
						}

						BaseDebug.d("BaseController", "<<<routing-recv recving... total data len=" + dataCount + " expLen=" + expLen);
					}

					BaseDebug.d("BaseController", "<<<routing-recv recved total data len=" + dataCount + " expLen=" + expLen);
					// Full data returns success with the buffer. No data at all returns 28419 with
					// an empty array. A partial read returns -12281 with just the bytes received.
					if(dataCount >= expLen){
						resp.respCode = RespCode.SUCCESS;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						resp.respData = result;

						BaseDebug.d("BaseController", "--------recved data:--------");
						BaseDebug.d("BaseController", Convert.bcd2Str(result));
						BaseDebug.d("BaseController", "----------------------------");

					}else if(dataCount==0){
						resp.respCode = 28419;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						resp.respData = new byte[0];
						BaseDebug.e("BaseController", "<<<routing-recv error, timeout, recv nothing");
					}else if(dataCount>0 && dataCount<expLen){
						resp.respCode = -12281;
						resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
						byte[] temp = new byte[dataCount];
						System.arraycopy(result, 0, temp, 0, dataCount);

						BaseDebug.w("BaseController", "<<<routing-recv recv not enough data");
						BaseDebug.d("BaseController", "--------recved data:--------");
						BaseDebug.d("BaseController", Convert.bcd2Str(temp));
						BaseDebug.d("BaseController", "----------------------------");

						resp.respData = temp;
					}

					return resp;
				}

				// Polls with a request length of -1, and the base answers with a 4-byte
				// buffered-byte count. A zero count sleeps 300 ms and retries; a non-zero count
				// ends the loop. When the deadline passes, success is still returned, carrying the
				// last count seen, which is 0 if none arrived.
				private synchronized Resp<byte[]> _bufferCheck(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, int expLen, int timeoutMs){
					BaseDebug.d("BaseController", ">>>_bufferCheck");
					Resp<byte[]> resp = new Resp<byte[]>();
					resp.respMsg = "";
					resp.respData = new byte[0];

					if(!isConnected()){//尚未连接,需要连接完成后才能调用该函数
						BaseDebug.e("BaseController", ">>>_bufferCheck-may connect firstly!");
						resp.respCode = -12283;
						resp.respMsg = RespCode.getRespCodeMsg(53253);
						return resp;
					}

					cancelFlag = true;
					int dataLen = 0;		//实际收到的数据

					int timeout = timeoutMs == 0 ? 100 :
							(timeoutMs < 0 ? unlimitedTimeout : timeoutMs);	 //timeoutMs单位毫秒
					long recvBeginTime = System.currentTimeMillis();
					long timeRest = timeout;
					while(System.currentTimeMillis() - recvBeginTime < timeout){
						if (cancelFlag == false) {
							resp.respCode = 28418;
							resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
							resp.respData = new byte[0];
							return resp;
						}

						timeRest = timeout-(System.currentTimeMillis()-recvBeginTime);
						if(timeRest<=0){
							break;
						}
						BaseDebug.d("BaseController", ">>>_bufferCheck, send request...");
						resp = requestRecv(comPortType, lanAddress, usbDevName,-1);
						if(resp.respCode != RespCode.SUCCESS){
							BaseDebug.e("BaseController", "<<<_bufferCheck-recvRequest error");
							return resp;
						}

						int oneTimeout = (timeRest > 100) ? (int)timeRest : 350; //剩余时间不超过100毫秒时使用固定的等待时间
						if(comPortType==ComPortType.USB1 || comPortType==ComPortType.USB2 ||
								comPortType==ComPortType.COM1 || comPortType==ComPortType.COM2 ||
								comPortType==ComPortType.USBCOM){
							oneTimeout = (timeRest > 100) ? (int)timeRest : 150;
						}

						BaseDebug.d("BaseController", ">>>_bufferCheck, recv response...");
						resp = receiveResponse(oneTimeout);
						// Only a success reply of exactly four bytes is read as a count; other
						// success replies are ignored and polling continues.
						if(resp.respCode == RespCode.SUCCESS && resp.respData.length==4){ //4byte的缓冲区数据长度
							dataLen = Convert.byteArray2Int(resp.respData, 0);
							if(dataLen == 0){	//没有接收到数据,则休息一下
								SystemClock.sleep(300);
							}else{
								BaseDebug.d("BaseController", ">>>_bufferCheck, has data, data len=" + dataLen);
								break;
							}
						} else if(resp.respCode == 28418){
							BaseDebug.w("BaseController", "<<<_bufferCheck-recv cancel");
							cancelFlag = false;	//return之前需要将标志还原
							return resp;
						} else if(resp.respCode == 27265){
							BaseDebug.w("BaseController", "<<<_bufferCheck-not support");
							cancelFlag = false;	//return之前需要将标志还原
							return resp;
						}else if (resp.respCode == 26880) {
							BaseDebug.w("BaseController", "<<<routing-recv not uart config");
							cancelFlag = false;	//return之前需要将标志还原
							return resp;
						} else if (resp.respCode == -25088) {
							BaseDebug.w("BaseController", "<<<routing-recv mdoem error ");
							cancelFlag = false;	//return之前需要将标志还原
							return resp;
						}
					}

					resp.respCode = RespCode.SUCCESS;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					byte[] temp = new byte[4];
					Convert.int2ByteArray(dataLen, temp, 0);
					resp.respData = temp;
					return resp;
				}
			};
		}
		return routingFunc;
	}

	/**
	 * Sends a receive request frame with flag 0xC0 (0xD0 for LAN). Its payload is the requested
	 * length as decimal text, e.g. 60 becomes the two bytes "60" and -1 becomes "-1". The
	 * resulting frame for "60" is 16 bytes.
	 */
	private synchronized Resp<byte[]> requestRecv(ComPortType comPortType, BaseLanAddress lanAddress, String usbDevName, int reqLen){
		BaseDebug.d("BaseController", "<<<routing-recvRequest");
		Resp<byte[]> resp = new Resp<byte[]>();
		resp.respMsg = "";
		resp.respData = new byte[0];

		if(!isConnected()){//尚未连接,需要连接完成后才能调用该函数
			BaseDebug.e("BaseController", "<<<routing-may connect firstly!");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		try {
			if(comPortType==ComPortType.LAN && (lanAddress==null || lanAddress.getIp()==null || lanAddress.getIp().length()==0)){
				BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress");
				resp.respCode = -12278;
				resp.respMsg = RespCode.getRespCodeMsg(53258);
				return resp;
			}

			String strInData = "" + reqLen;
			byte[] data = strInData.getBytes();

			byte[] sendMsg = new byte[12 + 2 + data.length];
			sendMsg[0] = stx;	 //STX(1)
			if(comPortType!=ComPortType.LAN){
				sendMsg[1] = (byte) 0xC0;
			}else{
				sendMsg[1] = (byte) 0xD0;
			}

			if(comm instanceof ICommBt){
				sendMsg[2] = (byte) 0x01;
			} else if(comm instanceof ICommTcpClient){
				sendMsg[2] = (byte) 0x02;
			}

			sendMsg[3] = sendMsg[4] = sendMsg[5] = sendMsg[6] = sendMsg[7] = sendMsg[8] = sendMsg[9] = (byte) 0x0;

			if(comPortType==ComPortType.PINPAD){
				BaseDebug.d("BaseController", ">>>routing-request recv data from pinpad");
				sendMsg[3] = (byte) 0x3;
			}
			else if(comPortType==ComPortType.COM1){
				BaseDebug.d("BaseController", ">>>routing-request recv data from com1");
				sendMsg[3] = (byte) 0x4;
			}
			else if(comPortType==ComPortType.COM2){
				BaseDebug.d("BaseController", ">>>routing-request recv data from com2");
				sendMsg[3] = (byte) 0x5;
			}

			else if(comPortType==ComPortType.USBCOM){
				BaseDebug.d("BaseController", ">>>routing-request recv data from usbcom");
				sendMsg[3] = (byte) 0xa;
			}
			else if (comPortType == ComPortType.USB1) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from usb1");
				int usbFd = parseUsbFd(usbDevName);
				if(usbFd == -1){
					BaseDebug.e("BaseController", ">>>routing-invalid usb fd");
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(53258);
					return resp;
				}

				sendMsg[3] = (byte) 0x7;
				Convert.int2ByteArray(usbFd, sendMsg, 4);
			}

			else if (comPortType == ComPortType.USB2){
				BaseDebug.d("BaseController", ">>>routing-request recv data from usb2");
				sendMsg[3] = (byte) 0x8;
			}
			
			else if (comPortType == ComPortType.MODEM) {
				BaseDebug.d("BaseController", ">>>routing-request recv data from modem");
				sendMsg[3] = (byte) 0x9;
			}

			else if(comPortType==ComPortType.LAN){
				BaseDebug.d("BaseController", ">>>routing-request recv data from lan");
				byte[] temp = ipToBytes(lanAddress.getIp());
				if(temp.length!=4){		//invalid ip
					BaseDebug.e("BaseController", ">>>routing-invalid BaseLanAddress-ip");
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(53258);
					return resp;
				}

				sendMsg[3] = temp[0];
				sendMsg[4] = temp[1];
				sendMsg[5] = temp[2];
				sendMsg[6] = temp[3];
				sendMsg[7] = (byte) ((lanAddress.getPort() >> 8) & 0xff);
				sendMsg[8] = (byte) (lanAddress.getPort() & 0xff);

				if (lanAddress.getProtoType() == lanProtoType.TCP) {
					sendMsg[9] = (byte) 0x0;
				} else if (lanAddress.getProtoType() == lanProtoType.UDP) {
					sendMsg[9] = (byte) 0x1;
				} else if (lanAddress.getProtoType() == lanProtoType.SSL) {
					sendMsg[9] = (byte) 0x2;
				}
			}

			byte[] temp = new byte[2];
			short x = (short) data.length;
			Convert.short2ByteArray(x, temp, 0);
			System.arraycopy(temp, 0, sendMsg, 10, temp.length);
			System.arraycopy(data, 0, sendMsg, 12, data.length);

			byte lrc_p = calcLrc(sendMsg, 0, sendMsg.length - 2);
			sendMsg[sendMsg.length - 2] = lrc_p;
			sendMsg[sendMsg.length - 1] = etx;  //etx(1)

			BaseDebug.d("BaseController", ">>>routing-send recv request msg:" + Convert.bcd2Str(sendMsg));
			if (comm != null) {
				// Discards stale bytes before the request, so the reply that `receiveResponse`
				// reads next answers this request.
				comm.reset();
			}

			comm.send(sendMsg);
			resp.respCode = RespCode.SUCCESS;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		} catch (CommException e) {
			e.printStackTrace();
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(53250);
			return resp;
		}
	}

	/**
	 * Reads one routing reply in two steps: first the fixed 12-byte header, then the body plus LRC
	 * and ETX, whose size comes from header bytes 10–11. The frame is validated and then either
	 * mapped to success with the body as data or decoded as an APDU error.
	 */
	private synchronized Resp<byte[]> receiveResponse(int timeoutMs){
		BaseDebug.d("BaseController", "<<<routing-routingCommunicateWithBase");
		Resp<byte[]> resp = new Resp<byte[]>();
		resp.respMsg = "";
		resp.respData = new byte[0];

		try {
			comm.setRecvTimeout(timeoutMs);
			byte[] vers = comm.recv(12);
			// An empty header read gives -12282 and a partial one -12281, so callers can tell
			// "nothing arrived" from "truncated".
			if(vers.length != 12){
				BaseDebug.e("BaseController", "<<<routing-recv header error");
				if(vers.length==0){
					resp.respCode = -12282;
				}else{
					resp.respCode = -12281;
				}
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				
				return resp;
			}
			BaseDebug.d("BaseController", "<<<routing-recved header:" + Convert.bcd2Str(vers));

			if(vers[0] != stx){
				BaseDebug.e("BaseController", "<<<routing-STX not 0x02");
				// The remaining input is discarded after a bad first byte, so the next read does
				// not start inside a garbled frame.
				comm.reset();
				resp.respCode = -12280;
				resp.respMsg = RespCode.getRespCodeMsg(53256);
				return resp;
			}

			byte lrc = calcLrc(vers, 0, vers.length);					
			// The body length is read high byte first, e.g. bytes 0x01, 0x2C give 300.
			int dataLen = ((vers[10] << 8) & 0xff00) | (vers[11] & 0xff);
			BaseDebug.d("BaseController", "<<<routing-dataLen=" + dataLen);
			byte[] bodyAndTail = comm.recv(dataLen+2);
			BaseDebug.d("BaseController", "<<<routing recved body+tail:" + Convert.bcd2Str(bodyAndTail));
			if(bodyAndTail!=null && bodyAndTail.length!=dataLen+2){
				BaseDebug.e("BaseController", "<<<routing-recv body and tail error");
				if(bodyAndTail.length==0){
					resp.respCode = -12282;
				}else{
					resp.respCode = -12281;
				}
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			if (bodyAndTail[dataLen + 1] != etx) {
				BaseDebug.e("BaseController", "<<<routing-ETX not 0x03");
				resp.respCode = -12280;
				resp.respMsg = RespCode.getRespCodeMsg(53256);
				return resp;
			}

			// `lrc` holds the XOR of the header. XOR-ing it with the body's XOR gives the XOR over
			// everything before the LRC slot, which must equal the received LRC byte at
			// `bodyAndTail[dataLen]`.
			if (lrc != (byte) (calcLrc(bodyAndTail, 0, dataLen) ^ bodyAndTail[dataLen]) ) {
				BaseDebug.e("BaseController", "<<<routing-lrc error");
				resp.respCode = -12279;
				resp.respMsg = RespCode.getRespCodeMsg(53257);
				return resp;
			}
            
			byte recvFlag = vers[1];
		
			// Any flag other than the two data flags marks an error frame. Its body is an APDU
			// response whose status becomes `respCode`, and any text it carries becomes `respMsg`.
			if (recvFlag != (byte) 0x80 && recvFlag != (byte) 0xA0) {													
				BaseDebug.d("BaseController", "<<<routing recved fail ");
				byte[] data = new byte[dataLen];
				System.arraycopy(bodyAndTail, 0, data, 0, data.length);
				IApduResp apduResp = packer.getApdu().unpack(data);
				resp.respCode = apduResp.getStatus();
				if(apduResp.getData().length>0){
				    String msg = new String(apduResp.getData());
				    resp.respMsg = msg;
                } else {
                    resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
                }
			}else {
				BaseDebug.d("BaseController", "<<<routing-recved success");
			    resp.respCode = RespCode.SUCCESS;
			    resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			    byte[] data = new byte[dataLen];
				System.arraycopy(bodyAndTail, 0, data, 0, data.length);
				resp.respData = data;
				BaseDebug.d("BaseController", "<<<routing recved data:" + Convert.bcd2Str(data));
			}
		} catch (CommException e) {
			BaseDebug.e("BaseController", "<<<routing-CommException");
			// Error code 7 is treated as a cancelled receive: it is reported as 28418 and
			// `cancelFlag` is cleared so polling loops stop. `toGLException` maps the same code to
			// -110.
			if (e.getErrCode() == 7) { //Cancel操作
				resp.respCode = 28418;
				cancelFlag = false;
			} else {
				resp.respCode = -12286;
			}
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			
			return resp;
		}
		return resp;
	}

	/**
	 * Running XOR of `len` bytes starting at `off`, e.g. 0x02, 0x80, 0x01 gives 0x83.
	 */
	private byte calcLrc(byte[] hdr, int off, int len){
		byte lrc = 0;
		
		for (int i = 0; i < len; i++) {
			lrc ^= hdr[i + off];
		}
		
		return lrc;
	}
			
	/**
	 * Returns an empty array unless the text splits into exactly four dot-separated parts, and
	 * callers check for length 4. Each part is narrowed to a byte, so "192" is stored as -64 and
	 * "300" would become 44. Non-numeric parts throw NumberFormatException.
	 */
	private byte[] ipToBytes(String ipAddr) {
		byte[] ret = new byte[4];
		String[] ipString = ipAddr.split("\\.");
		BaseDebug.d("BaseController", "ip str split len: " + ipString.length);
		if(ipString.length!=4){
			return new byte[0];
		}
		
		for(int i = 0; i < ipString.length; i++){
			BaseDebug.d("BaseController", "" + i + "=" +ipString[i]);
			int t = Integer.parseInt(ipString[i]);			
			ret[i] = (byte) t;
		}
		return ret;
	}


	/**
	 * Maps the file type to the P2 byte of the upload request; any type not listed falls back to
	 * 0x01.
	 */
	private byte fileTypeCode(FileType fileType){
		switch (fileType){
			case PROLIN_APP:
				return 0x01;
			case PROLIN_APP_PARAM:
				return 0x02;
			case PROLIN_OS_BUNDLE:
				return 0x05;
			case PROLIN_SYS_LIB:
				return 0x03;
			case PROLIN_AUP:
				return 0x04;
			default:
				return 0x01;
		}
	}

	/**
	 * True only for an existing regular file; a directory or a missing path returns false.
	 */
	private boolean fileExists(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		} else if (file.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * Upload protocol: a first request with P1=0 and P2=type carries the file size as 4 bytes.
	 * Each reply gives a 2-byte chunk length and a 4-byte count of bytes already stored. The
	 * worker then sends that slice with P1=1, or P1=2 for the slice reaching the end, until the
	 * base reports the whole file stored.
	 */
	public void updateFirmware(final FileType firmwareType, final String filePath, final BaseUpdateAppListener listener){
		BaseDebug.d("BaseController", ">>>updateFirmware");
		cancelFlag = false;

		if(!isConnected()){
			handler.post(new Runnable() {
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});
			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		if(!fileExists(filePath)){
			handler.post(new Runnable() {
				public void run() {
					listener.onError(53252, RespCode.getRespCodeMsg(53252));
				}
			});
			BaseDebug.e("BaseController", "file dose not exist");
			return;
		}

		workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				IApduResp apduResp;
				reset();
				// Reset per run because the field is shared with the progress runnables and keeps
				// the previous upload's value otherwise.
				downloadedBytes = 0;
				byte[] inData = readFileBytes(filePath);
				if (inData == null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onError(53252, RespCode.getRespCodeMsg(53252));
						}
					});
					return;
				}
				totalBytes = inData.length;
				byte type = fileTypeCode(firmwareType);
				BaseCmd cmd = BaseCmd.cmdTable.get(CmdType.UPDATE_FIRMWARE);
				byte[] indata = new byte[4];
				Convert.int2ByteArray((int) totalBytes, indata, 0);
				IApduReq apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 0, type, indata);
				apduResp = sendReq(apduReq, timeoutSec * 1000);

				// The loop re-reads the base's state from each reply, so the base decides both the
				// chunk size and the resume offset.
				while (downloadedBytes < inData.length) {  //已下载的字节数小于总字节数,继续下载
					if (apduResp == null) {
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53250, RespCode.getRespCodeMsg(53250));
							}
						});
						return;
					}

					final short retCode = apduResp.getStatus();
					if (retCode != RespCode.SUCCESS) {
						BaseDebug.e("BaseController", "resp code != 9000");
						handler.post(new Runnable() {
							public void run() {
								listener.onError(retCode, RespCode.getRespCodeMsg(retCode));
							}
						});
						return;
					}

					byte[] data = apduResp.getData();		//上次下载的状态
					if (data == null) {
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});
						return;
					}

					final short expLen = Convert.byteArray2Short(data, 0);
					downloadedBytes = Convert.byteArray2Int(data, 2);  //最新下载字节数
					BaseDebug.d("BaseController", "total size=" + totalBytes + " has download=" + downloadedBytes + "  expLen=" + expLen);
					// Completion is decided by the base's stored count matching the file length,
					// not by how many chunks were sent.
					if (downloadedBytes == inData.length) {
						handler.post(new Runnable() {
							public void run() {
								listener.onSucc();
							}
						});
						return;
					}

					// Rejects a reply that asks for bytes past the end of the file before the
					// array copy could overrun it.
					if (downloadedBytes + expLen > inData.length) {
						BaseDebug.e("BaseController", "exp data length error");
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});
						return;
					}

					// The runnable reads the shared fields when it runs on the handler thread, so
					// the reported progress can already be from a later chunk.
					handler.post(new Runnable() {
						public void run() {
							listener.onProgress(downloadedBytes, (int) totalBytes);
						}
					});

					byte[] dataToSend = new byte[expLen];
					System.arraycopy(inData, downloadedBytes, dataToSend, 0, expLen);

					IApduReq apdu;
					// Example: a 10000-byte file with 4096-byte requests sends slices at offsets 0
					// and 4096 with P1=1, then the 1808-byte slice at 8192 with P1=2.
					if (downloadedBytes + expLen < inData.length) {
						BaseDebug.d("BaseController", "has folloe data, continue...");
						apdu = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 1, type, dataToSend);
					} else {
						BaseDebug.d("BaseController", "last download request");
						apdu = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 2, type, dataToSend);
					}
					apduResp = sendReq(apdu, timeoutSec * 1000);
				}
			}
		});
		workThread.start();
	}

	/**
	 * Same chunked upload as `updateFirmware`, except that the opening request carries
	 * "fileLen=<n>|fileName=<name>" instead of a 4-byte size, and every wait is a fixed 15000 ms.
	 */
	public void updateFirmwareEx(final FileType firmwareType, final String filePath, final BaseUpdateAppListener listener){
		BaseDebug.d("BaseController", ">>>updateFirmwareEx");
		cancelFlag = false;

		if(!isConnected()){
			handler.post(new Runnable() {
				public void run() {
					listener.onError(53253, RespCode.getRespCodeMsg(53253));
				}
			});
			BaseDebug.e("BaseController", "bt not connected");
			return;
		}

		if(!fileExists(filePath)){
			handler.post(new Runnable() {
				public void run() {
					listener.onError(53252, RespCode.getRespCodeMsg(53252));
				}
			});
			BaseDebug.e("BaseController", "file dose not exist");
			return;
		}


		workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				IApduResp apduResp;
				reset();
				downloadedBytes = 0;
				byte[] inData = readFileBytes(filePath);
				if (inData == null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onError(53252, RespCode.getRespCodeMsg(53252));
						}
					});
					return;
				}
				totalBytes = inData.length;
				byte type = fileTypeCode(firmwareType);

				BaseDebug.d("BaseController", "file path=" + filePath);
				// The file name is the last '/'-separated part of the path, e.g. "/data/fw/a.bin"
				// gives "a.bin".
				String[] arrayFilePath = filePath.split("/");
				String fileName = arrayFilePath[arrayFilePath.length-1];
				BaseDebug.d("BaseController", "file name=" + fileName);

				String strInData = "fileLen=" + totalBytes;
		        strInData += "|fileName=" + fileName;

				BaseCmd cmd = BaseCmd.cmdTable.get(CmdType.UPDATE_FIRMWARE);
				IApduReq req = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 0, type, strInData.getBytes());
				apduResp = sendReq(req, 5*3*1000);

				while (downloadedBytes < inData.length) {  //已下载的字节数小于总字节数,继续下载
					if (apduResp == null) {
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53250, RespCode.getRespCodeMsg(53250));
							}
						});
						return;
					}

					final short retCode = apduResp.getStatus();
					if (retCode != RespCode.SUCCESS) {
						BaseDebug.e("BaseController", "resp code != 9000");
						handler.post(new Runnable() {
							public void run() {
								listener.onError(retCode, RespCode.getRespCodeMsg(retCode));
							}
						});
						return;
					}

					byte[] data = apduResp.getData();		//上次下载的状态
					if (data == null) {
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});
						return;
					}

					final short expLen = Convert.byteArray2Short(data, 0);
					downloadedBytes = Convert.byteArray2Int(data, 2);  //最新下载字节数
					BaseDebug.d("BaseController", "total size=" + totalBytes + " has download=" + downloadedBytes + "  expLen=" + expLen);
					if (downloadedBytes == inData.length) {
						handler.post(new Runnable() {
							public void run() {
								listener.onSucc();
							}
						});
						return;
					}

					if (downloadedBytes + expLen > inData.length) {
						BaseDebug.e("BaseController", "exp data length error");
						handler.post(new Runnable() {
							public void run() {
								listener.onError(53251, RespCode.getRespCodeMsg(53251));
							}
						});
						return;
					}

					handler.post(new Runnable() {
						public void run() {
							listener.onProgress(downloadedBytes, (int) totalBytes);
						}
					});

					byte[] dataToSend = new byte[expLen];
					System.arraycopy(inData, downloadedBytes, dataToSend, 0, expLen);

					IApduReq apdu;
					if (downloadedBytes + expLen < inData.length) {
						BaseDebug.d("BaseController", "has follow data, continue...");
						apdu = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 1, type, dataToSend);
					} else {
						BaseDebug.d("BaseController", "last download request");
						apdu = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte) 2, type, dataToSend);
					}
					apduResp = sendReq(apdu, 5*3*1000);
				}
			}
		});
		workThread.start();
	}

	/**
	 * Payload layout: a 1-byte ID length and the ID bytes; for each CA certificate a 2-byte length
	 * (high byte first) and its bytes; then an optional signing-certificate record. P1 carries
	 * flag bits (0x01 for CA certificates, 0x10 for the signing certificate) and P2 the CA count.
	 * Example: two CA certificates plus a signing certificate give P1 = 0x11 and P2 = 2.
	 */
	public Resp<?> downloadCert(String certID, List<byte[]> caCerts, byte[] certName, byte[] certPwd, String pfxPwd) {
		BaseDebug.d("BaseController", ">>>downloadCert");
		cancelFlag = false;
		Resp<?> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		if (!certIdPattern.matcher(certID).matches()) {
			resp.respCode = -12275;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		// At least one CA certificate or a signing certificate is required; otherwise nothing is
		// sent.
		if ((caCerts == null || caCerts.size() == 0) && certName == null) {
			BaseDebug.d("BaseController", "download nothing");
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		reset();
		byte[] temp = null;
		try {
			temp = certID.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}


		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte flag = 0;
		byte certIndex = 0;

		BaseCmd cmd = BaseCmd.cmdTable.get(CmdType.DOWNLOAD_CERT);

		try {
			bos.write(temp.length);
			bos.write(temp);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] length = new byte[2];
		if (caCerts != null) { //下载根证书
			flag |= 0x1;
			// The CA count goes into P2 and is masked to one byte, so the base can split the
			// following length-prefixed records.
			certIndex |= (caCerts.size() & 0xff);

			for (int i = 0; i < caCerts.size(); i++) { //写入根证书信息
				length[0] = (byte) ((caCerts.get(i).length >>> 8) & 0xff);
				length[1] = (byte) (caCerts.get(i).length & 0xff);

				try {
					bos.write(length);
					bos.write(caCerts.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (certName != null) {	//下载签名证书
			flag |= 0x10;
			certIndex |= 0x00;
			byte type;
			if ("PKCS12".equals(pfxPwd)) {
				type = 0x00;
			} else if ("".equals(pfxPwd)) {
				type = 0x1;
			} else {
				if (!"".equals(pfxPwd)) {
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(53258);
					return resp;
				}
				type = 0x02;
			}

			// The signing record is a type byte, a 1-byte password length, the password, a 2-byte
			// name length and the name; `certPwd` must be non-null whenever `certName` is given.
			byte[] temp1 = new byte[certPwd.length + 2 + 2 + certName.length];
			temp1[0] = (byte) (type & 0xff);
			temp1[1] = (byte) (certPwd.length & 0xff);
			System.arraycopy(certPwd, 0, temp1, 2, certPwd.length);	//拷贝密码
			temp1[certPwd.length + 2] = (byte) ((certName.length >>> 8) & 0xff);
			temp1[certPwd.length + 2 + 1] = (byte) (certName.length & 0xff);
			System.arraycopy(certName, 0, temp1, certPwd.length + 2 + 2, certName.length);

			try {
				bos.write(temp1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (flag == 0) {
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		// The APDU is built here rather than through `sendCmd` so that P1 and P2 can carry the
		// flags and the count.
		IApduResp apduResp = sendReq(packer.getApdu().createReq(cmd.CLA, cmd.INS, flag, certIndex, bos.toByteArray()), timeoutSec * 1000 + 300);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		waitingResp = false;
		return resp;
	}

	/**
	 * Reply items are separated by '|', and each keeps only the text after its first '=', e.g.
	 * "k=a|k=b" gives ["a", "b"]. An item without '=' is kept whole, because `indexOf` returns -1
	 * and the substring starts at 0.
	 */
	public Resp<String[]> queryAllCertId() {
		BaseDebug.d("BaseController", ">>>queryCert");
		cancelFlag = false;
		Resp<String[]> resp = new Resp<String[]>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();
		IApduResp apduResp = sendCmd(CmdType.QUERY_CERT, null, timeoutSec * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		waitingResp = false;
		byte[] data = apduResp.getData();
		if (data == null) {
			resp.respCode = -12285;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		String[] keyValue = null;
		try {
			String temp = new String(data, "");
			keyValue = temp.split("\\|");
			String[] certIDList = new String[keyValue.length];
			for (int i = 0; i < keyValue.length; i++) {
				String item = keyValue[i];
				item = item.substring(item.indexOf("=") + 1);
				certIDList[i] = item;
			}
			resp.respData = certIDList;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
		return resp;
	}

	/**
	 * Rejects a null or non-matching ID before anything is sent, then sends the ID bytes and
	 * reports only the reply status.
	 */
	public Resp<?> deleteCert(String certID) {
		BaseDebug.d("BaseController", ">>>deleteCert");
		cancelFlag = false;
		Resp<?> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			BaseDebug.e("BaseController", "bt not connected");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		if (certID == null || !certIdPattern.matcher(certID).matches()) {
			resp.respCode = -12275;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
		reset();

		String cmdData = "" + certID;
		byte[] data = null;
		try {
			data = cmdData.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		IApduResp apduResp = sendCmd(CmdType.DELETE_CERT, data, timeoutSec * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		waitingResp = false;
		return resp;
	}

	/**
	 * Sends the operation text as-is and returns the reply data as a string. A null or empty
	 * operation is rejected before any traffic.
	 */
	public Resp<String> fiscalDiskOperation(String operateType) {
		BaseDebug.d("BaseController", ">>>fiscalDiskOperation");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();

		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		if (operateType == null || operateType.length() == 0) {
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		reset();

		byte[] temp = null;
		try {
			temp = operateType.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		IApduResp apduResp = sendCmd(CmdType.OPERATE_DISK, temp, timeoutSec * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		waitingResp = false;

		byte[] data = apduResp.getData();
		if (data == null) {
			resp.respCode = -12285;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		try {
			String respString = new String(data, "");
			resp.respData = respString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		return resp;
	}

	/**
	 * Payload layout: a 1-byte op, then each string field with a 1-byte length prefix, the input
	 * info with a 4-byte length, and finally a 4-byte timeout. `ByteArrayOutputStream.write(int)`
	 * keeps only the low 8 bits of each short prefix, so a 300-byte field would be announced as
	 * 44. The local wait is `(timeout + 3) * 1000` ms.
	 */
	public Resp<String> fiscalOnlineProcess(BaseFiscalOnlineProcessParam param, int timeout) {
		BaseDebug.d("BaseController", ">>>fiscalOnlineProcess");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		if (param == null) {
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		reset();

		byte[] hint = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(param.getOp());	//只有一个字节

			hint = param.getMouPath().getBytes("");
			bos.write(hint.length);
			bos.write(hint);

			hint = param.getCertPath().getBytes("");
			bos.write(hint.length);
			bos.write(hint);

			// These four fields use the character count as their prefix and the platform default
			// charset for the bytes, so the two match only when every character encodes to one
			// byte.
			bos.write(param.getPin().length());
			bos.write(param.getPin().getBytes());

			bos.write(param.getIp().length());
			bos.write(param.getIp().getBytes());

			bos.write(param.getPort().length());
			bos.write(param.getPort().getBytes());

			hint = param.getServerPath().getBytes("");
			bos.write(hint.length);
			bos.write(hint);

			hint = param.getServiceId().getBytes("");
			bos.write(hint.length);
			bos.write(hint);

			bos.write(param.getNsrsbh().length());
			bos.write(param.getNsrsbh().getBytes());

			BaseDebug.d("BaseController", "param.getInputInfo() lengt = " + param.getInputInfo().length());
			hint = param.getInputInfo().getBytes("");
			BaseDebug.d("BaseController", "temp lengt = " + hint.length);
			byte[] length = new byte[4];  //int为四个字节
			Convert.int2ByteArray(hint.length, length, 0);
			bos.write(length);
			bos.write(hint);

			byte[] aa = new byte[4];
			Convert.int2ByteArray(timeout, aa, 0);
			bos.write(aa);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		} catch (IOException e) {
			e.printStackTrace();
			resp.respCode = -12288;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		waitingResp = true;
		byte[] data = bos.toByteArray();
		IApduResp apduResp = sendCmd(CmdType.OPERATE_NET, data, (timeout + 3) * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		waitingResp = false;
		data = apduResp.getData();
		if (data == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		try {
			String respString = new String(data, "");
			resp.respData = respString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BaseDebug.e("BaseController", "encoding exception");
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		return resp;
	}

	/**
	 * Uses the printing-aware exchange with a fixed 20500 ms receive timeout, because the base may
	 * send progress replies before the final status.
	 */
	public Resp<?> fiscalPrint(byte[] data) {
		BaseDebug.d("BaseController", ">>>fiscalPrint");
		cancelFlag = false;
		Resp<?> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		IApduResp apduResp = sendCmdWhilePrinting(CmdType.INVOICE_PRINT, data, 20500);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	/**
	 * Sends "range=<type>" and waits a fixed 30000 ms.
	 */
	public Resp<?> fiscalImpactPrinterCorrect(int type) {
		BaseDebug.d("BaseController", ">>>fiscalImpactPrinterCorrect");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		String strInData = "range=" + type;
		BaseDebug.d("BaseController", "send data string: " + strInData);

		waitingResp = true;
		IApduResp apduResp = sendCmd(CmdType.FISCAL_IMPACT_PRINT_CORRECT, strInData.getBytes(), 10* 3 * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		waitingResp = false;

		return resp;
	}

	/**
	 * Fields are joined by the 0x1C separator. Types "00"/"01" add the AP settings that are set,
	 * "10"/"11" add only the SSID and password, "20"–"22" add nothing, and any other type is
	 * rejected. Example: type "10" gives "manageType=10␜timeout=30␜ssid=…␜passwd=…". The wait is
	 * `timeout * 1000 + 300` ms.
	 */
	public Resp<?> wifiManage(BaseWifiManageParama param, int timeout) {
		BaseDebug.d("BaseController", ">>>wifiManage");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		byte b[] = {0x1c};
		String separator = new String(b);	//参数之间的分隔符

		String strInData = "manageType=" + param.getManageType();
		strInData = strInData + separator + "timeout=" + timeout;

		if(param.getManageType().equals("00") || param.getManageType().equals("01")){
			if (param.getSsid() != null) {
				strInData = strInData + separator + "ssid=" + param.getSsid();
			}

			if (param.getPasswd() != null) {
				strInData = strInData + separator + "passwd=" + param.getPasswd();
			}

			if (param.getApGateway() != null) {
				strInData = strInData + separator +  "apGateWay=" + param.getApGateway();
			}

			if (param.getApMask() != null) {
				strInData = strInData + separator + "apMask=" + param.getApMask();
			}
			if (param.getApIpPoolStart() != null) {
				strInData = strInData + separator + "apIpPoolStart=" + param.getApIpPoolStart();
			}

			if (param.getApIpPoolEnd() != null) {
				strInData = strInData + separator + "apIpPoolEnd=" + param.getApIpPoolEnd();
			}

			if (param.getIsShowSsid() != null) {
				if (param.getIsShowSsid()) {
					strInData = strInData + separator + "isShowSsid=1";
				} else {
					strInData = strInData + separator + "isShowSsid=0";
				}
			}
		}

		else if(param.getManageType().equals("10") || param.getManageType().equals("11")){
			if (param.getSsid() != null) {
				strInData = strInData + separator + "ssid=" + param.getSsid();
			}

			if (param.getPasswd() != null) {
				strInData = strInData + separator + "passwd=" + param.getPasswd();
			}
		}

		else if(param.getManageType().equals("20") || param.getManageType().equals("21") || param.getManageType().equals("22")){
		}

		else{
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		// The log copy masks the password, while the bytes sent still contain it.
		String logData = strInData;	//日志中不输出密码
		if (param.getPasswd() != null && param.getPasswd().length() > 0) {
			logData = strInData.replace("passwd=" + param.getPasswd(), "passwd=***");
		}
		BaseDebug.d("BaseController", "send data string: " + logData);
		byte[] sendData;

		waitingResp = false;
		try {
			sendData = strInData.getBytes("utf-8");
			BaseDebug.d("BaseController", "send data length " + sendData.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}


		waitingResp = true;
		IApduResp apduResp = sendCmd(CmdType.WIFI_CONFIG, sendData, timeout * 1000 + 300);
        if (apduResp == null) {
            resp.respCode = -12286;
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            return resp;
        }

        if (apduResp.getStatus() != RespCode.SUCCESS) {
            resp.respCode = apduResp.getStatus();
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            BaseDebug.e("BaseController", "resp code != 9000");
            return resp;
        }
        
        waitingResp = false;

		return resp;
	}

	/**
	 * Type "01" also sends a name, which must be 1 to 15 characters; other non-empty types send
	 * only the type, and an empty type is rejected.
	 */
	public Resp<?> btManage(String manageType, String name){
		BaseDebug.d("BaseController", ">>>btManage");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		byte b[] = {0x1c};
		String separator = new String(b);	//参数之间的分隔符

		if (manageType != null && manageType.length() != 0) {
			String strInData = "manageType=" + manageType;

			if(manageType.equals("01")){
				if (name == null || name.length() == 0 || name.length()>=16) {
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				strInData = strInData + separator + "" + name;
			}

			BaseDebug.d("BaseController", "send data string: " + strInData);
			byte[] sendData;

			waitingResp = false;
			try {
				sendData = strInData.getBytes("utf-8");
				BaseDebug.d("BaseController", "send data length " + sendData.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				resp.respCode = -12277;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				BaseDebug.e("BaseController", "bt not connected");
				return resp;
			}


			waitingResp = true;
			IApduResp apduResp = sendCmd(CmdType.BT_CONFIG, sendData, timeoutSec * 1000 + 300);
			if (apduResp == null) {
				resp.respCode = -12286;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			if (apduResp.getStatus() != RespCode.SUCCESS) {
				resp.respCode = apduResp.getStatus();
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
				return resp;
			}
			
			waitingResp = false;

			return resp;
			
        } else {
        	resp.respCode = -12278;
        	resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}
	}

	/**
	 * Fields are joined by 0x1C. "00" needs the external IP and both ports, with `proto2`
	 * defaulting to "TCP". "10" and "30" need `proto`. "20" needs `proto` and rejects empty
	 * strings in its optional fields, while "11" and "31" send only the type; other types are
	 * rejected. The raw reply data is returned.
	 */
	public Resp<?> portMappingConfig(String optype, String proto, String externalIp, String internalPort, String externalPort, String proto2){
		BaseDebug.d("BaseController", ">>>portMappingConfig");
		cancelFlag = false;
		Resp<byte[]> resp = new Resp<byte[]>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		byte b[] = {0x1c};
		String separator = new String(b);	//参数之间的分隔符
		String strInData = "optype=" + optype;

		if("00".equals(optype)){
			if(externalIp == null || "".equals(externalIp) || internalPort == null || "".equals(internalPort) || externalPort == null || "".equals(externalPort)){
				resp.respCode = -12278;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}
			strInData = strInData + separator + "" + externalIp;
			strInData = strInData + separator + "internalPort=" + internalPort;
			strInData = strInData + separator + "externalPort=" + externalPort;
			if(proto2 == null || "".equals(proto2)){
				proto2 = "TCP";
			}
			strInData = strInData + separator + "proto=" + proto2;
		}

		else if("10".equals(optype)){
			if(proto == null || "".equals(proto)){
				resp.respCode = -12278;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}
			strInData = strInData + separator + "" + proto;
		}

		else if("11".equals(optype)){
		}

		else if("20".equals(optype)){
			if(proto == null || "".equals(proto)){
				resp.respCode = -12278;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}
			strInData = strInData + separator + "" + proto;
			if(externalIp != null){
				if("".equals(externalIp)){
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				strInData = strInData + separator + "" + externalIp;
			}

			if(internalPort != null){
				if("".equals(internalPort)){
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				strInData = strInData + separator + "internalPort=" + internalPort;
			}

			if(externalPort != null){
				if("".equals(externalPort)){
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				strInData = strInData + separator + "externalPort=" + externalPort;
			}

			if(proto2 != null){
				if("".equals(proto2)){
					resp.respCode = -12278;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				strInData = strInData + separator + "proto=" + proto2;
			}
		}

		else if("30".equals(optype)){
			if(proto == null || "".equals(proto)){
				resp.respCode = -12278;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}
			strInData = strInData + separator + "" + proto;
		}

		else if("31".equals(optype)){
		}

		else{
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		BaseDebug.d("BaseController", "send data string: " + strInData);
		byte[] sendData;

		waitingResp = false;
		try {
			sendData = strInData.getBytes("utf-8");
			BaseDebug.d("BaseController", "send data length " + sendData.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}


		waitingResp = true;
		IApduResp apduResp = sendCmd(CmdType.PORT_MAPPING, sendData, timeoutSec * 1000 + 300);
        if (apduResp == null) {
            resp.respCode = -12286;
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            return resp;
        }

        if (apduResp.getStatus() != RespCode.SUCCESS) {
            resp.respCode = apduResp.getStatus();
            resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
            BaseDebug.e("BaseController", "resp code != 9000");
            return resp;
        }
        
        waitingResp = false;
        
        byte[] data = apduResp.getData();
        resp.respData = data;

		return resp;
	}

	/**
	 * The reply text is split on '|' into the list. An empty reply still produces one empty entry,
	 * because splitting "" yields a single empty string.
	 */
	public Resp<ArrayList<String>> getUdiskFileList(String path) {
		BaseDebug.d("BaseController", ">>>getUdiskFileList");
		cancelFlag = false;
		Resp<ArrayList<String>> resp = new Resp<ArrayList<String>>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		String strInData = "";
		if (path != null) {
			strInData = strInData + path;
		}

		BaseDebug.d("BaseController", "send data string: " + strInData);
		byte[] sendData;

		waitingResp = false;
		try {
			sendData = strInData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		waitingResp = true;
		IApduResp apduResp = sendCmd(CmdType.READ_USB_FILE_LIST, sendData, timeoutSec * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}
		waitingResp = false;

		byte[] data = apduResp.getData();
		if (data == null) {
			resp.respCode = -12285;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		String[] temp = null;
		try {
			String respString = new String(data, "UTF-8");
			temp = respString.split("\\|");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		ArrayList<String> data1= new ArrayList<String>();
		for(int i=0; i<temp.length; i++){
			data1.add(temp[i]);
		}
		resp.respData = data1;

		return resp;
	}

	/**
	 * `type` is sent as the "timeout=" value and is also passed to `readUdiskData` as the receive
	 * timeout in seconds.
	 */
	public Resp<byte[]> readUdiskFile(String filename, int type, String hint) {
		BaseDebug.d("BaseController", ">>>readUdiskFile");
		cancelFlag = false;
		Resp<byte[]> resp = new Resp<byte[]>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		String strInData;
		if(filename != null){
            strInData = "" + filename + "|timeout="+type+"|fileName="+hint;
        }else{
            strInData = "id=|timeout="+type+"|fileName="+hint;
        }

		BaseDebug.d("BaseController", "send data string: " + strInData);
		byte[] sendData;
		try {
			sendData = strInData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		resp = readUdiskData(CmdType.READ_USB_FILE_CONTENT, sendData, type);
		return resp;
	}

	/**
	 * The first request (P1=0) carries only the metadata text. The data then goes in chunks of up
	 * to 65535 bytes, with P1=1 for each non-final chunk and P1=2 for the last. Example: 140000
	 * bytes go as 65535 and 65535 with P1=1, then 8930 with P1=2. Exactly 65535 bytes go as a
	 * single P1=2 chunk. An empty array sends only the metadata.
	 */
	public Resp<?> writeUdiskFile(String filename, String hint, byte[] sendData, int type, int offset, int timeout) {
		BaseDebug.d("BaseController", ">>>writeUdiskFile");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();

		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if(offset<0){
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

        String strinData;
        if(filename != null){
            strinData = "" + filename + "|timeout="+timeout+"|fileName="+hint+"|type="+type;
        }else{
            strinData = "id=|timeout="+timeout+"|fileName="+hint+"|type="+type;
        }
        // The offset field is sent only for type 3.
        if(type==3){
            strinData += "|offset="+offset;
        }

		BaseDebug.d("BaseController", "send data string: " + strinData);
		waitingResp = false;
		byte[] data = null;
		try {
			data = strinData.getBytes("UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		BaseCmd cmd = BaseCmd.cmdTable.get(CmdType.WRITE_USB_FILE_CONTENT);

		IApduReq apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte)0, (byte)0, data);
		int msTimeout = timeout * 1000;

		IApduResp apduResp = sendReq(apduReq, msTimeout);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		final short retCode = apduResp.getStatus();

		if (retCode != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			resp.respCode = retCode;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		int index = 0;
		byte[] temp;
		while (index < sendData.length) {
			if(index + 65535 < sendData.length){
				temp = new byte[65535];
				System.arraycopy(sendData, index, temp, 0, temp.length);
				apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte)0x01, (byte)0x00, temp);
			}else{
				temp = new byte[sendData.length - index];
				System.arraycopy(sendData, index, temp, 0, temp.length);
				apduReq = packer.getApdu().createReq(cmd.CLA, cmd.INS, (byte)0x02, (byte)0x00, temp);
			}

			apduResp = sendReq(apduReq, msTimeout);
			if (apduResp == null) {
				resp.respCode = -12286;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			final short retCode1 = apduResp.getStatus();
			if (retCode1 != RespCode.SUCCESS) {
				BaseDebug.e("BaseController", "resp code != 9000");
				resp.respCode = retCode1;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			index += temp.length;
		}

		return resp;
	}

	/**
	 * Sends the file reference and waits three times the default, 30000 ms, for the delete to
	 * finish.
	 */
	public Resp<?> deleteUdiskFile(String filename, String hint) {
		BaseDebug.d("BaseController", ">>>deleteUdiskFile");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

        String strinData;
        if(filename != null){
            strinData = "" + filename + "|fileName="+hint;
        }else{
            strinData = "id=|fileName="+hint;
        }

		BaseDebug.d("BaseController", "send data string: " + strinData);
		byte[] data2 = null;

		waitingResp = false;
		try {
			data2 = strinData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		IApduResp apduResp = sendCmd(CmdType.DELETE_USB_FILE, data2, timeoutSec * 3 * 1000);

		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	/**
	 * The timeout must be 0 to 60 seconds. Modem settings are appended only when they are set (not
	 * -1 and not null), followed by "|connectTimeout=<t>". The local wait is `timeout * 1000 +
	 * 500` ms. On failure `respMsg` is the text returned by the base, not the table message.
	 */
	public Resp<?> modemConnect(BaseModemParam param, String phoneNum, int timeout) {
		BaseDebug.d("BaseController", ">>>modemConnect");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();

		if (timeout < 0 || timeout > 60) {
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		String strInData = "";
		if (phoneNum != null) {
			strInData = strInData + phoneNum;
		}

		if (param != null) {
			if (param.getCallMode().intValue() != -1) {
				strInData = strInData + "|callMode=" + param.getCallMode();
			}

			if (param.getCommMode().intValue() != -1) {
				strInData = strInData + "|commMode=" + param.getCommMode();
			}

			if (param.getCodeType().intValue() != -1) {
				strInData = strInData + "|codeType=" + param.getCodeType();
			}

			if (param.getCodeDuration() != null) {
				strInData = strInData + "|codeDuration=" + param.getCodeDuration();
			}

			if (param.getCodeSpacing() != null) {
				strInData = strInData + "|codeSpacing=" + param.getCodeSpacing();
			}

			if (param.getDetectLineVoltage() != null) {
				strInData = strInData + "|detectLineVoltage=" + param.getDetectLineVoltage();
			}

			if (param.getDetectDialTone() != null) {
				strInData = strInData + "|detectDialTone=" + param.getDetectDialTone();
			}

			if (param.getDialToneTimeout() != null) {
				strInData = strInData + "|dialToneTimeout=" + param.getDialToneTimeout();
			}

			if (param.getCommaPauseTime() != null) {
				strInData = strInData + "|commaPauseTime=" + param.getCommaPauseTime();
			}

			if (param.getConnectRate() != null) {
				strInData = strInData + "|connectRate=" + param.getConnectRate();
			}

			if (param.getConnectFormat() != null) {
				strInData = strInData + "|connectFormat=" + param.getConnectFormat();
			}

			if (param.getDialTimes() != null) {
				strInData = strInData + "|dialTimes=" + param.getDialTimes();
			}

			if (param.getIdleTimeout() != null) {
				strInData = strInData + "|idleTimeout=" + param.getIdleTimeout();
			}

			if (param.getPppom() != null) {
				strInData = strInData + "|pppom=" + param.getPppom();
			}

			strInData = strInData + "|connectTimeout=" + timeout;
		} else {
			strInData = strInData + "|connectTimeout=" + timeout;
			if (timeout < 10) {
				timeout = 10;
			}
		}

		BaseDebug.d("BaseController", "send data string: " + strInData);
		byte[] sendData;

		waitingResp = false;
		try {
			sendData = strInData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		IApduResp apduResp = sendCmd(CmdType.MODEM_CONNECT, sendData, timeout * 1000 + 500);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = new String(apduResp.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	public Resp<?> modemHangup() {
		BaseDebug.d("BaseController", ">>>modemHangup");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		IApduResp apduResp = sendCmd(CmdType.MODEM_HANGUP, null, timeoutSec * 1000);

		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = new String(apduResp.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	/**
	 * The timeout is in milliseconds, up to 3600000, and the local wait is `timeout + 500`, e.g.
	 * 30000 becomes 30500. The password is masked only in the log copy.
	 */
	public Resp<?> modemLogin(String userName, String password, int pppReset, int timeout) {
		BaseDebug.d("BaseController", ">>>modemLogin");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();

		if (timeout < 0 || timeout > 3600000) {
			resp.respCode = -12278;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		String strInData = "";
		if (userName != null) {
			strInData = strInData + userName;
		}

		if (password != null) {
			strInData = strInData + "|pppPasswd=" + password;
		}

		if (pppReset != -1) {
			strInData = strInData + "" + pppReset;
		}

		strInData = strInData + "|pppTimeout=" + timeout;
		String logData = strInData;	//日志中不输出密码
		if (password != null) {
			logData = strInData.replace("|pppPasswd=" + password, "|pppPasswd=***");
		}
		BaseDebug.d("BaseController", "send data string: " + logData);
		byte[] sendData;

		waitingResp = false;
		try {
			sendData = strInData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resp.respCode = -12277;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		IApduResp apduResp = sendCmd(CmdType.MODEM_LOGIN, sendData, timeout + 500);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = new String(apduResp.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	/**
	 * Sends a command without data; on failure the base's text becomes the message.
	 */
	public Resp<?> modemLogout() {
		BaseDebug.d("BaseController", ">>>modemLogout");
		cancelFlag = false;
		Resp<String> resp = new Resp<String>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		if (!isConnected()) {
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			BaseDebug.e("BaseController", "bt not connected");
			return resp;
		}

		reset();

		IApduResp apduResp = sendCmd(CmdType.MODEM_LOGOUT, null, timeoutSec * 1000);
		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			resp.respCode = apduResp.getStatus();
			resp.respMsg = new String(apduResp.getData());
			BaseDebug.e("BaseController", "resp code != 9000");
			return resp;
		}

		return resp;
	}

	/**
	 * Builds the APDU with 2-byte Lc/Le and Lc always present, clears stale input, sets the
	 * receive timeout, and sends and receives through the proto client. A negative timeout means
	 * unlimited. Exception codes map to replies: -110 is unpacked from an empty buffer, -104
	 * becomes status 0xD007, and -100 becomes 0xD005. Any other code returns null, which callers
	 * report as -12286.
	 */
	private synchronized IApduResp sendCmd(CmdType type, byte[] inData, int timeout){
		BaseCmd tempInsInfo = BaseCmd.cmdTable.get(type);

		IApduReq apduReq;
		if(inData==null){
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS);
		}else{
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS, inData);
		}


		apduReq.setLengthOfLcLeTo2Bytes();
		apduReq.setLcAlwaysPresent();

		byte rcvBuf[] = null;
		byte[] dataToSend = apduReq.pack();		//发送命令
		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(dataToSend));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			if(timeout>= 0){
				comm.setRecvTimeout(timeout);
			}
			else{
				comm.setRecvTimeout(unlimitedTimeout);
			}
			protoClient.send(dataToSend);
			rcvBuf = protoClient.recv();
		} catch (GLBaiFuTongException e1) {
			BaseDebug.e("BaseController", "send && recv error");
			cancelFlag = false;
			e1.printStackTrace();

			IApduResp apduResp = null;
			if(e1.getExceptionCode()==-110){
				apduResp = packer.getApdu().unpack(new byte[]{});
			}else if(e1.getExceptionCode()==-104){
				// As shorts, 0xD007 is -12281 and 0xD005 is -12283, so these synthetic statuses
				// fall into the same code range callers already map to messages.
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x07});
			}else if(e1.getExceptionCode()==-100){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x05});
			}

			return apduResp;
		}

		IApduResp apduResp = packer.getApdu().unpack(rcvBuf);
		
		return apduResp;
	}

	/**
	 * Same exchange as `sendCmd`, but it keeps receiving while the status is 0x7f07, so interim
	 * replies are skipped and the first other reply is returned. The receive timeout is set once
	 * and applies to each receive separately.
	 */
	private synchronized IApduResp sendCmdWhilePrinting(CmdType type, byte[] inData, int timeout){
		BaseCmd tempInsInfo = BaseCmd.cmdTable.get(type);

		IApduReq apduReq;
		if(inData==null){
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS);
		}else{
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS, inData);
		}

		apduReq.setLengthOfLcLeTo2Bytes();
		apduReq.setLcAlwaysPresent();

		byte rcvBuf[] = null;
		byte[] dataToSend = apduReq.pack();		//发送命令
		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(dataToSend));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			if(timeout>= 0){
				comm.setRecvTimeout(timeout);
			}
			else{
				comm.setRecvTimeout(unlimitedTimeout);
			}
			protoClient.send(dataToSend);

			IApduResp apduResp = null;

			while(true){
				rcvBuf = protoClient.recv();

				apduResp = packer.getApdu().unpack(rcvBuf);

				if(apduResp!=null && apduResp.getStatus()==0x7f07){
					BaseDebug.d("BaseController", "printer is printing");
				}else{
                    break;
                }
			}

			return apduResp;
		} catch (GLBaiFuTongException e1) {
			BaseDebug.e("BaseController", "send && recv error");
			cancelFlag = false;
			e1.printStackTrace();

			IApduResp apduResp = null;
			if(e1.getExceptionCode()==-110){
				apduResp = packer.getApdu().unpack(new byte[]{});
			}else if(e1.getExceptionCode()==-104){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x07});
			}else if(e1.getExceptionCode()==-100){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x05});
			}

			return apduResp;
		}
	}

	/**
	 * Sends an APDU the caller has already built, which allows custom P1/P2; otherwise it handles
	 * errors the same way as `sendCmd`, without the send log.
	 */
	private synchronized IApduResp sendReq(IApduReq inData, int timeout){
		inData.setLengthOfLcLeTo2Bytes();
		inData.setLcAlwaysPresent();

		byte rcvBuf[] = null;
		byte[] dataToSend = inData.pack();		//发送命令
		try {
			comm.reset();
			if(timeout>=0){
				comm.setRecvTimeout(timeout);
			}
			else{
				comm.setRecvTimeout(unlimitedTimeout);
			}
			protoClient.send(dataToSend);
			rcvBuf = protoClient.recv();
		} catch (GLBaiFuTongException e) {
			BaseDebug.e("BaseController", "send && recv error");
			cancelFlag = false;
			e.printStackTrace();

			IApduResp apduResp = null;
			if(e.getExceptionCode()==-110){
				apduResp = packer.getApdu().unpack(new byte[]{});
			}else if(e.getExceptionCode()==-104){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x07});
			}else if(e.getExceptionCode()==-100){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x05});
			}
			return apduResp;
		}

		IApduResp apduResp = packer.getApdu().unpack(rcvBuf);

		return apduResp;
	}
	
	/**
	 * Splits the text on '|' and each item at its first '=', so "a=1|b=x=y" gives a → "1" and b →
	 * "x=y". A single item without '=' discards the whole table and returns it empty. A repeated
	 * key keeps its last value.
	 */
	private Hashtable<String, String> parseKeyValues(byte[] data) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
	
		if(data == null || data.length <= 0) {
			return hs;
		}

		String temp;
		try {
			temp = new String(data, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return hs;
		}

		String[] keyValue = temp.split("\\|");
			
		for (int i = 0; i < keyValue.length; i++) {
			String item = keyValue[i];
			
			if(!item.contains("=")) {
				BaseDebug.e("BaseController", "data format error, not format \"key=value\"");
				return new Hashtable<String, String>();
			}
			
			int index = item.indexOf("=");
			String key = item.substring(0, index);
			String value = item.substring(index + 1);
			// SSID and password values are converted by `Convert.str2Bcd` and then decoded as
			// UTF-8 text before they are stored.
			if("wifiSsid".equals(key) || "wifiPasswd".equals(key)) {
				try {
					value = new String(Convert.str2Bcd(value), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			//日志中不输出密码
			String logValue = ("wifiPasswd".equals(key) || "wifiPwdToBeConnected".equals(key)) ? "***" : value;
			BaseDebug.d("BaseController", "key=\"" + key + "\"  value=\"" + logValue + "\"");
			
			hs.put(key, value);
		}
		
		return hs;
	}
	
	/**
	 * Maps a negative status to its unsigned form before the lookup, e.g. -12283 becomes 53253.
	 * The returned message always comes from the code table, and the device's own text is only
	 * logged.
	 */
	private String buildErrMsg(IApduResp apduResp) {
        String temp = "";
        try {
            if(apduResp.getData() != null && apduResp.getData().length > 0) {
                temp = new String(apduResp.getData(), ("UTF-8"));
            }
            BaseDebug.d("BaseController", "terminal return errMsg:" + temp);

            int code = 0;
            if(apduResp.getStatus() > 0){
                code = apduResp.getStatus();
            }else {
                code = 0x10000 + apduResp.getStatus();
            }


            if(temp.length()==0){
                RespCode.getRespCodeMsg(code);
            }

            String errMsg = RespCode.getRespCodeMsg(code);
            BaseDebug.d("BaseController", "final return errMsg:" + errMsg);
            return errMsg;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
	
	/**
	 * Joins the set fields into '|'-separated key=value text through `appendParam`, skipping null
	 * or empty values. Example: routing "1" and com1Param "9600" give "routing=1|com1Param=9600".
	 * Only the reply status is checked.
	 */
	private Resp<?> setRouteParamCmd(BaseRouteParam inData){
		cancelFlag=false;
		Resp<?> resp = new Resp<String>();

		if(!isConnected()){
			BaseDebug.e("BaseController", "bt not connected");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(53253);
			return resp;
		}

		String data = "";
		data +=  appendParam(data, "routing", inData.getRouting());
		data +=  appendParam(data, "pinpadParam", inData.getPinpadParam());
		data +=  appendParam(data, "com1Param", inData.getCom1Param());
		data +=  appendParam(data, "com2Param", inData.getCom2Param());
		data +=  appendParam(data, "usbcomParam", inData.getUsbcomParam());
		data +=  appendParam(data, "comMaxGap", inData.getComMaxGap());
		data +=  appendParam(data, "lanLocalIpMode", inData.getLanLocalIpMode());
		data +=  appendParam(data, "", inData.getLanIp());
		data +=  appendParam(data, "lanNetmask", inData.getLanNetmask());
		data +=  appendParam(data, "", inData.getLanGw());
		data +=  appendParam(data, "", inData.getLanDns1());
		data +=  appendParam(data, "", inData.getLanDns2());

		reset();
		IApduResp apduResp = sendCmd(CmdType.SET_ROUTE_PARAM, data.getBytes(), timeoutSec * 1000);

		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(53250);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		}

		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
		return resp;
	}
	
	/**
	 * Copies each reply key present onto a new `BaseRouteParam`, and parses the "usbDevInfo" value
	 * into a list of maps. The success code is written as `(short) 0x9000`, which is -28672.
	 */
	private Resp<BaseRouteParam> getRouteParamCmd(){
		cancelFlag=false;
		Resp<BaseRouteParam> resp = new Resp<BaseRouteParam>();

		if(!isConnected()){
			BaseDebug.e("BaseController", "bt not connected");
			resp.respCode = -12283;
			resp.respMsg = RespCode.getRespCodeMsg(53253);
			return resp;
		}

		reset();
		IApduResp apduResp = sendCmd(CmdType.GET_ROUTE_PARAM, null, timeoutSec * 1000);

		if (apduResp == null) {
			resp.respCode = -12286;
			resp.respMsg = RespCode.getRespCodeMsg(53250);
			return resp;
		}

		if (apduResp.getStatus() != RespCode.SUCCESS) {
			BaseDebug.e("BaseController", "resp code != 9000");
			resp.respCode = apduResp.getStatus();
			resp.respMsg = RespCode.getRespCodeMsg(apduResp.getStatus());
			return resp;
		}

		BaseRouteParam baseRouteParam = new BaseRouteParam();
		Hashtable<String, String> hsRespData = parseKeyValues(apduResp.getData());

		if (hsRespData.containsKey("routing")) {
			baseRouteParam.setRouting(hsRespData.get("routing"));
		}

        if (hsRespData.containsKey("pinpadParam")) {
            baseRouteParam.setPinpadParam(hsRespData.get("pinpadParam"));
        }

        if (hsRespData.containsKey("com1Param")) {
            baseRouteParam.setCom1Param(hsRespData.get("com1Param"));
        }

        if (hsRespData.containsKey("com2Param")) {
            baseRouteParam.setCom2Param(hsRespData.get("com2Param"));
        }

        if (hsRespData.containsKey("usbcomParam")) {
            baseRouteParam.setUsbcomParam(hsRespData.get("usbcomParam"));
        }

        if (hsRespData.containsKey("comMaxGap")) {
        	baseRouteParam.setComMaxGap(hsRespData.get("comMaxGap"));
        }

        if (hsRespData.containsKey("lanLocalIpMode")) {
            baseRouteParam.setLanLocalIpMode(hsRespData.get("lanLocalIpMode"));
        }

        if (hsRespData.containsKey("")) {
            baseRouteParam.setLanIp(hsRespData.get(""));
        }

        if (hsRespData.containsKey("lanNetmask")) {
            baseRouteParam.setLanNetmask(hsRespData.get("lanNetmask"));
        }

        if (hsRespData.containsKey("")) {
            baseRouteParam.setLanGw(hsRespData.get(""));
        }

        if (hsRespData.containsKey("")) {
            baseRouteParam.setLanDns1(hsRespData.get(""));
        }

        if (hsRespData.containsKey("")) {
            baseRouteParam.setLanDns2(hsRespData.get(""));
        }

        if (hsRespData.containsKey("usbDevInfo")) {
            baseRouteParam.setUsbDevInfoList(parseUsbDevList(hsRespData.get("usbDevInfo")));
        }

		resp.respCode = (short) 0x9000;
		resp.respMsg = RespCode.getRespCodeMsg(0x9000);
		resp.respData = baseRouteParam;
		return resp;
	}

	/**
	 * A null or empty string gives an empty array, so the list parser returns an empty list.
	 */
	private String[] splitAmpersand(String keyValue) {
    	if (keyValue == null || keyValue.length() <= 0) {
    		return new String[0];
    	}

    	return keyValue.split("\\&");
    }

    /**
     * USB设备列表解析
     */
    private ArrayList<HashMap<String,String>> parseUsbDevList(String devList) {
    	ArrayList<HashMap<String,String>> usbDevInfoList = new ArrayList<>();
    	String[] usbDevStrList = splitAmpersand(devList);
    	if (usbDevStrList.length <= 0) {
    		return usbDevInfoList;
    	}
    	for (int i = 0; i < usbDevStrList.length; i++) {
    		HashMap<String,String> usbDevInfo = parseUsbDevInfo(usbDevStrList[i]);
    		usbDevInfoList.add(usbDevInfo);
    	}
    	return usbDevInfoList;
    }

    /**
     * USB设备信息解析
     */
    private HashMap<String,String> parseUsbDevInfo(String devInfo) {
    	if (devInfo == null || devInfo.length() == 0) {
    		return null;
    	}

    	HashMap<String,String> usbDevInfo = new HashMap<>();
    	String[] items = new String[0];

    	if (devInfo != null && devInfo.length() > 0) {
    		items = devInfo.split("\\#");
    	}
    	
    	for(int i = 0; i<items.length; i++) {
    		if( (items[i].contains("") && items[i].contains("=")) || 
    			(items[i].contains("pid") && items[i].contains("=")) ||
    			(items[i].contains("") && items[i].contains("=")) ||
        		(items[i].contains("type") && items[i].contains("=")) ||
        		(items[i].contains("name") && items[i].contains("=")) ||
        		(items[i].indexOf("") == 0)	) {
	    		int index = items[i].indexOf("=");  //等号第一次出现的位置
	    		String key = items[i].substring(0, index);
	    		String value = items[i].substring(index + 1);
	    		BaseDebug.d("BaseController", "key=\"" + key + "\"  value=\"" + value + "\"");
	    			
	    		usbDevInfo.put(key, value);
    		}
    	}

    	return usbDevInfo;
    }

    /**
     * The device name must be a decimal number, e.g. "12" gives 12; null or empty gives -1, and
     * non-numeric text throws NumberFormatException.
     */
    private int parseUsbFd(String usbDevName){
		if(usbDevName == null || usbDevName.length()==0){
			return -1;
		}

		return Integer.valueOf(usbDevName);
	}

	/**
	 * Sizes the buffer from `available()` and reads once. On any I/O exception it returns null,
	 * which callers report as the file error.
	 */
	private byte[] readFileBytes(String filePath){
		File fi = new File(filePath);
		FileInputStream fis = null;
		byte [] buffer = null;

		try {
			fis = new FileInputStream(fi);
			buffer = new byte[fis.available()];   //得到文件字节长度
			fis.read(buffer);
			fis.close();
			return buffer;
		} catch (FileNotFoundException e) {
			BaseDebug.e("BaseController", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			BaseDebug.e("BaseController", "IOException");
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The listener bridges the proto client to whatever `comm` currently is, reading the field on
	 * each call. Comm exceptions are translated by `toGLException`, so the send paths can map them
	 * to statuses.
	 */
	private void initProtoClient(){
		protoListener = new IProtoListener() {
			@Override
			public boolean isConnected() {
				return (comm.getConnectStatus() == EConnectStatus.CONNECTED);
			}

			@Override
			public void onSend(byte[] data) throws GLBaiFuTongException {
				try {
					comm.send(data);
				} catch (CommException e) {
					e.printStackTrace();
					throw toGLException(e);
				}
			}

			@Override
			public byte[] onRecv(int len) throws GLBaiFuTongException {
				byte recvData[] = null;
				try {
					recvData = comm.recv(len);
				} catch (CommException e) {
					e.printStackTrace();
					throw toGLException(e);
				}
				return recvData;
			}

			@Override
			public void onReset() {
				comm.reset();
			}
		};
		protoClient = new GLBaiFuTongClient(protoListener);
	}

	/**
	 * Comm error codes 1, 2, 3 and 7 map to -100, -101, -102 and -110; anything else maps to -1.
	 * The send paths special-case only -100 and -110 from this list.
	 */
	private GLBaiFuTongException toGLException(CommException e){
		switch (e.getErrCode()) {
			case 1:
				return new GLBaiFuTongException(-100);
			case 2:
				return new GLBaiFuTongException(-101);
			case 3:
				return new GLBaiFuTongException(-102);
			case 7:
				return new GLBaiFuTongException(-110);
			default:
				return new GLBaiFuTongException(-1);
		}
	}

	/**
	 * The first reply carries the 4-byte total length. The method then keeps calling `recv` for
	 * further APDUs, appending each while the running total stays within the length. An exact
	 * match returns the bytes. Overshooting returns 28416, e.g. 4096 + 1000 against a total of
	 * 5000, where the second chunk is not written. `timeout` is in seconds.
	 */
	private synchronized Resp<byte[]> readUdiskData(CmdType type, byte[] inData, int timeout) {

		Resp<byte[]> resp = new Resp<byte[]>();
		resp.respCode = RespCode.SUCCESS;
		resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);

		BaseCmd tempInsInfo = BaseCmd.cmdTable.get(type);

		IApduReq apduReq;
		if (inData == null) {
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS);
		} else {
			apduReq = packer.getApdu().createReq(tempInsInfo.CLA, tempInsInfo.INS, inData);
		}

		apduReq.setLengthOfLcLeTo2Bytes();
		apduReq.setLcAlwaysPresent();

		byte rcvBuf[] = null;
		byte[] dataToSend = apduReq.pack();    //发送命令

		// Marked as waiting until the full content arrives, so an interrupted read makes the next
		// `reset()` send RESET.
		waitingResp = true;
		try {
			BaseDebug.d("BaseController", "============send data============");
			BaseDebug.d("BaseController", Convert.bcd2Str(dataToSend));
			BaseDebug.d("BaseController", "=================================");
			comm.reset();
			if(timeout * 1000 >= 0){
				comm.setRecvTimeout(timeout * 1000);
			}
			else{
				comm.setRecvTimeout(unlimitedTimeout);
			}
			protoClient.send(dataToSend);
			rcvBuf = protoClient.recv();

			IApduResp apduResp = packer.getApdu().unpack(rcvBuf);


			if (apduResp == null) {
				resp.respCode = -12286;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			if (apduResp.getStatus() != RespCode.SUCCESS) {
				resp.respCode = apduResp.getStatus();
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
				return resp;
			}

			// The same buffer is unpacked again just to read the length from its data.
			int totalLen = Convert.byteArray2Int(packer.getApdu().unpack(rcvBuf).getData(), 0);

			BaseDebug.d("BaseController", "u-disk file content length is " + totalLen);

			// A zero length means an empty file and returns success without reading more frames.
			if (totalLen == 0) {
				resp.respData = new byte[0];
				return resp;
			}

			if(totalLen < 0){
				resp.respCode = -12280;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				BaseDebug.e("BaseController", "total len <= 0");
				return resp;
			}

			ByteArrayOutputStream totalBuf = new ByteArrayOutputStream();
			int index = 0;

			// The loop has no deadline of its own and ends only by reaching the length, by an
			// error status, or by a receive exception.
			while (true){
				BaseDebug.d("BaseController", ">>>receive u-disk data");
				byte[] rBuf = protoClient.recv();
				BaseDebug.d("BaseController", ">>>receive u-disk data end");
				apduResp = packer.getApdu().unpack(rBuf);

				if (apduResp == null) {
					resp.respCode = -12286;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}

				if (apduResp.getStatus() != RespCode.SUCCESS) {
					BaseDebug.e("BaseController", "get u-disk file content, resp code != 9000");
					resp.respCode = apduResp.getStatus();
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}

				byte[] cBuf = apduResp.getData();
				int currentDataLen = cBuf.length;
				BaseDebug.d("BaseController", "current data length is " + currentDataLen);

				index += currentDataLen;

				if (index <= totalLen){
					totalBuf.write(cBuf, 0, currentDataLen);
				}

				if (totalLen <= index){
					break;
				} else {
					BaseDebug.d("BaseController", "has received data length is " + index);
				}
			}

			if (totalLen == index) {
				BaseDebug.d("BaseController", "received u-disk file successfully, received data length is " + index + " and total length is " + totalLen);
				if (totalLen != index) {
					BaseDebug.e("BaseController", "timeout");
					resp.respCode = 28419;
					resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
					return resp;
				}
				waitingResp = false;
				resp.respData = totalBuf.toByteArray();
				return resp;
			}

			BaseDebug.e("BaseController", "the length of received data is more than actual length");
			resp.respCode = 28416;
			resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
			return resp;
		} catch (GLBaiFuTongException e1) {
			BaseDebug.e("BaseController", "send && recv error");
			cancelFlag = false;
			e1.printStackTrace();

			IApduResp apduResp = null;
			if(e1.getExceptionCode()==-110){
				apduResp = packer.getApdu().unpack(new byte[]{});
			}else if(e1.getExceptionCode()==-104){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x07});
			}else if(e1.getExceptionCode()==-100){
				apduResp = packer.getApdu().unpack(new byte[]{(byte)0xd0, 0x05});
			}else{
				resp.respCode = -12286;
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				return resp;
			}

			if (apduResp.getStatus() != RespCode.SUCCESS) {
				resp.respCode = apduResp.getStatus();
				resp.respMsg = RespCode.getRespCodeMsg(resp.respCode);
				BaseDebug.e("BaseController", "resp code != 9000");
			}

			return resp;
		}
	}

}

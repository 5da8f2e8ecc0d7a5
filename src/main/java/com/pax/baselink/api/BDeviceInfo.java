/*
 * Holds the base's identity, software versions and Wi-Fi and access-point settings as plain
 * fields, each with one getter and one setter. Nothing is checked or derived here, so every getter
 * returns exactly the value last set. An unset String or enum field reads null.
 */
package com.pax.baselink.api;

/**
 * Informations de la base : identité, versions et Wi-Fi.
 */
public class BDeviceInfo {
    /**
     * The customer serial and the product serial are separate fields and are never compared here.
     */
    private String customerSN;
    private String exDeviceInfo;
    private String model;
    private String productSN;
    /**
     * Versions are kept as text; String.compareTo would put "1.10" before "1.9", so do not compare
     * them as strings for ordering.
     */
    private String prolinAppVer;
    private String prolinOSVer;
    private String vendor;
    /**
     * Status is a String, not a boolean or enum, so any text the caller supplies is stored.
     */
    private String wifiStatus;
    private String wifiSsid;
    /**
     * Returned unchanged by getWifiPasswd; no masking happens here.
     */
    private String wifiPasswd;
    /**
     * The pool bounds, mask and gateway are unchecked text, and nothing requires the pool start to
     * be at or below the pool end.
     */
    private String apIpPoolEnd;
    private String apIpPoolStart;
    private String apMask;
    private String apGateway;
    /**
     * Null until set, because no default value is given.
     */
    private EWifiManageType wifiManageType;
    /**
     * A primitive, so it reads false until set, while every other field reads null.
     */
    private boolean isWifiSsidHidden;

    public String getCustomerSN() {
        return customerSN;
    }

    public void setCustomerSN(String customerSN) {
        this.customerSN = customerSN;
    }

    public String getExDeviceInfo() {
        return exDeviceInfo;
    }

    public void setExDeviceInfo(String exDeviceInfo) {
        this.exDeviceInfo = exDeviceInfo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProductSN() {
        return productSN;
    }

    public void setProductSN(String productSN) {
        this.productSN = productSN;
    }

    public String getProlinAppVer() {
        return prolinAppVer;
    }

    public void setProlinAppVer(String prolinAppVer) {
        this.prolinAppVer = prolinAppVer;
    }

    public String getProlinOSVer() {
        return prolinOSVer;
    }

    public void setProlinOSVer(String prolinOSVer) {
        this.prolinOSVer = prolinOSVer;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPasswd() {
        return wifiPasswd;
    }

    public void setWifiPasswd(String wifiPasswd) {
        this.wifiPasswd = wifiPasswd;
    }

    public String getApIpPoolEnd() {
        return apIpPoolEnd;
    }

    public void setApIpPoolEnd(String apIpPoolEnd) {
        this.apIpPoolEnd = apIpPoolEnd;
    }

    public String getApIpPoolStart() {
        return apIpPoolStart;
    }

    public void setApIpPoolStart(String apIpPoolStart) {
        this.apIpPoolStart = apIpPoolStart;
    }

    public String getApMask() {
        return apMask;
    }

    public void setApMask(String apMask) {
        this.apMask = apMask;
    }

    public String getApGateway() {
        return apGateway;
    }

    public void setApGateway(String apGateway) {
        this.apGateway = apGateway;
    }

    public EWifiManageType getWifiManageType() {
        return wifiManageType;
    }

    public void setWifiManageType(EWifiManageType wifiManageType) {
        this.wifiManageType = wifiManageType;
    }

    /**
     * Under bean naming this getter exposes a property called isWifiSsidHidden, not
     * wifiSsidHidden.
     */
    public boolean getIsWifiSsidHidden() {
        return isWifiSsidHidden;
    }

    public void setIsWifiSsidHidden(boolean isWifiSsidHidden) {
        this.isWifiSsidHidden = isWifiSsidHidden;
    }
}

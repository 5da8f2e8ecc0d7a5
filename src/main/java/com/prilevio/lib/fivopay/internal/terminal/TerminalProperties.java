/*
 * Describes a terminal device: its brand, model, serial number, fingerprint, connection type,
 * which input features it offers, its shop and terminal references, a shared key and its software
 * version. Each value has a plain getter and setter with no checks, and a PosTerminal holds one
 * instance in its properties field. Strings and the connection type start null, the feature flags
 * start FALSE, and the shop reference starts at 0.
 */
package com.prilevio.lib.fivopay.internal.terminal;

import java.io.Serializable;

public final class TerminalProperties implements Serializable {

  private static final long serialVersionUID = 1L;    
  
  // Marque de l'appareil
  private String brandName = null;
    
  // Type de la connexion internet
  public enum ConnectionType {
    /**
     * OTHER is the only catch-all value for connections outside the three named kinds.
     */
    RTC,ADSL,GSM,OTHER
  }
  /**
   * The field keeps the name connecticType while its accessors are called getConnectionType and
   * setConnectionType, so anything that maps fields by name sees connecticType.
   */
  private ConnectionType connecticType;
    
  // Empreinte unique de l'appareil
  private String fingerprint = null;

  // Fonctionnalité gestion code barres disponible
  private Boolean isBarCode = Boolean.valueOf("");
    
  // Fonctionnalité saisie manuelle disponible
  private Boolean isManualInput = Boolean.valueOf("");
    
  // Fonctionnalité NFC disponible
  private Boolean isNfc = Boolean.valueOf("");
    
  // Fonctionnalité QR code disponible
  private Boolean isQRCode = Boolean.valueOf("");
    
  // Model de l'appareil
  private String modelName = null;
    
  // Numéro de série de l'appareil
  private String serialNumber = null;
    
  // Référence du magasin
  private int shopReference;
    
  // Numéro du point de vente concerné
  private String terminalReference = null;
    
  // Clé partagée du point de vente
  private String sharedKey = null;
    
  // Version du logiciel du terminal
  private String terminalSoftwareVersion = null;
  
  public final String getBrandName() {
    return brandName;
  }
  public final void setBrandName(String brandName) {
    this.brandName = brandName;
  }
  public final ConnectionType getConnectionType() {
    return connecticType;
  }
  public final void setConnectionType(ConnectionType connecticType) {
    this.connecticType = connecticType;
  }
  public final String getFingerprint() {
    return fingerprint;
  }
  public final void setFingerprint(String fingerprint) {
    this.fingerprint = fingerprint;
  }
  /**
   * Each feature flag starts as Boolean.FALSE, because Boolean.valueOf returns TRUE only for the
   * text true in any letter case. The setters accept null, so these getters can still return null,
   * and unboxing that value throws NullPointerException.
   */
  public final Boolean getIsBarCode() {
    return isBarCode;
  }
  public final void setIsBarCode(Boolean isBarCode) {
    this.isBarCode = isBarCode;
  }
  public final Boolean getIsManualInput() {
    return isManualInput;
  }
  public final void setIsManualInput(Boolean isManualInput) {
    this.isManualInput = isManualInput;
  }
  public final Boolean getIsNfc() {
    return isNfc;
  }
  public final void setIsNfc(Boolean isNfc) {
    this.isNfc = isNfc;
  }
  public final Boolean getIsQRCode() {
    return isQRCode;
  }
  public final void setIsQRCode(Boolean isQRCode) {
    this.isQRCode = isQRCode;
  }
  public final String getModelName() {
    return modelName;
  }
  public final void setModelName(String modelName) {
    this.modelName = modelName;
  }
  public final String getSerialNumber() {
    return serialNumber;
  }
  public final void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
  /**
   * shopReference is a primitive int, so it reads 0 until set and can never be null, unlike the
   * other references here.
   */
  public final int getShopReference() {
    return shopReference;
  }
  public final void setShopReference(int shopReference)
  {
    this.shopReference = shopReference;
  }
  public final String getTerminalReference() {
    return terminalReference;
  }
  public final void setTerminalReference(String terminalReference)
  {
    this.terminalReference = terminalReference;
  }
  public final String getSharedKey() {
    return sharedKey;
  }
  public final void setSharedKey(String sharedKey) {
    this.sharedKey = sharedKey;
  }
  public final String getTerminalSoftwareVersion() {
    return terminalSoftwareVersion;
  }
  public final void setTerminalSoftwareVersion(String terminalSoftwareVersion)
  {
    this.terminalSoftwareVersion = terminalSoftwareVersion;
  }	
  
}

/*
 * Holds the state of a point-of-sale terminal: identifiers, owning shop, status, dates, currency
 * data, hardware properties and technical data, each behind a plain getter and setter with no
 * checks. Identity comes only from uuid and shopId, which equals and hashCode both read, so two
 * instances that agree on those two fields compare equal whatever else differs. Nested objects and
 * lists are stored and returned as the same references, so a change made through one holder shows
 * in every other.
 */
package com.prilevio.lib.fivopay.internal.terminal;

import com.prilevio.lib.fivopay.internal.data.AdditionalData;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.transaction.CurrencyDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class PosTerminal implements Serializable
{

  private static final long serialVersionUID = 1L;

  /**
   * Only two states exist, and a new terminal has a null status until setStatus is called.
   */
  public enum PosTerminalStatus
  {
    VALIDATED,PENDING
  }

  private PayDate creationDate = null;
  private String externalId = null;
  private String uuid = null;
  private String shopId = null;
  private PosTerminalStatus status;
  private TerminalProperties properties = null;
  private CurrencyDetails currency = null;
  private AdditionalData additionalData;
  /**
   * The three list fields start null, not empty, so callers must check for null before iterating.
   */
  private ArrayList<String> currencies;
  private PayDate modificationDate = null;
  /**
   * sharedKey and terminalReference here are separate fields from the ones of the same name in
   * TerminalProperties, and setting one does not update the other.
   */
  private String sharedKey = null;
  private ArrayList<String> supportedIdentificationTypes;
  private ArrayList<String> additionalPaymentTypes;
  private String terminalReference = null;
  private String type = null;
  private TechnicalData technicalData = null;

  /**
   * Mixes uuid and then shopId with the multiplier below, and a null field adds 0. Int
   * multiplication wraps on overflow, which does no harm to a hash. It must keep reading the same
   * fields as equals, or equal terminals could land in different hash buckets.
   */
  @Override
  public int hashCode()
  {
    final int prime = 69168343;
    int result = 1;
    result = prime * result + 		((uuid == null) ? 0 : uuid.hashCode());
    result = prime * result + 		((shopId == null) ? 0 : shopId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Using instanceof rather than comparing classes lets a subclass instance equal a plain
    // PosTerminal that has the same uuid and shopId.
    if (!(obj instanceof PosTerminal))
      return false;
    PosTerminal other = (PosTerminal) obj;
    // For both uuid and shopId, null matches only null, so two terminals with both fields null are
    // equal.
    if (uuid == null) {
      if (other.uuid != null)
        return false;
    }
    else if (!uuid.equals(other.uuid))
      return false;
    if (shopId == null) {
      if (other.shopId != null)
        return false;
    }
    else if (!shopId.equals(other.shopId))
      return false;
    return true;
  }

  /* Constructors */
  public PosTerminal() {
  }

  public PayDate getCreationDate() {
    return this.creationDate;
  }

  public void setCreationDate(PayDate creationDate) {
    this.creationDate = creationDate;
  }

  public String getExternalId() {
    return this.externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public String getUuid() {
    return this.uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getShopId() {
    return this.shopId;
  }

  public void setShopId(String shopId) {
    this.shopId = shopId;
  }

  public PosTerminalStatus getStatus() {
    return this.status;
  }

  public void setStatus(PosTerminalStatus status) {
    this.status = status;
  }

  public TerminalProperties getProperties() {
    return this.properties;
  }

  public void setProperties(TerminalProperties properties) {
    this.properties = properties;
  }

  public CurrencyDetails getCurrency() {
    return this.currency;
  }

  public void setCurrency(CurrencyDetails currency) {
    this.currency = currency;
  }

  public AdditionalData getAdditionalData() {
    return this.additionalData;
  }

  public void setAdditionalData(AdditionalData additionalData) {
    this.additionalData = additionalData;
  }

  /**
   * Returns the stored list itself, so edits made by the caller change this terminal.
   */
  public ArrayList<String> getCurrencies() {
    return this.currencies;
  }

  public void setCurrencies(ArrayList<String> currencies) {
    this.currencies = currencies;
  }

  public PayDate getModificationDate() {
    return this.modificationDate;
  }

  public void setModificationDate(PayDate modificationDate) {
    this.modificationDate = modificationDate;
  }

  public String getSharedKey() {
    return this.sharedKey;
  }

  public void setSharedKey(String sharedKey) {
    this.sharedKey = sharedKey;
  }

  public ArrayList<String> getSupportedIdentificationTypes() {
    return this.supportedIdentificationTypes;
  }

  public void setSupportedIdentificationTypes(ArrayList<String> supportedIdentificationTypes) {
    this.supportedIdentificationTypes = supportedIdentificationTypes;
  }

  public ArrayList<String> getAdditionalPaymentTypes() {
    return this.additionalPaymentTypes;
  }

  public void setAdditionalPaymentTypes(ArrayList<String> additionalPaymentTypes) {
    this.additionalPaymentTypes = additionalPaymentTypes;
  }

  public String getTerminalReference() {
    return this.terminalReference;
  }

  public void setTerminalReference(String terminalReference) {
    this.terminalReference = terminalReference;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public TechnicalData getTechnicalData() {
    return this.technicalData;
  }

  public void setTechnicalData(TechnicalData technicalData) {
    this.technicalData = technicalData;
  }

}

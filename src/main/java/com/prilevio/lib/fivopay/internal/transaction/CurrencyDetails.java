package com.prilevio.lib.fivopay.internal.transaction;

import java.io.Serializable;

/** Classe donnant des details sur la devise utilisee pour la transaction d'argent electronique*/
public class CurrencyDetails implements Serializable
{

  /**
   * Changing this value makes instances serialized before the change unreadable.
   */
  private static final long serialVersionUID = 1L;

  /** Abréviation de la devise représentant la monnaie*/
  private String designator = null;

  /** Symbole associe a la devise*/
  private String symbol = null;

  
  /**
   * No-argument constructor; both fields stay null until set.
   */
  public CurrencyDetails() { }

  /**
   * Désignation
   * <p>Désignation de la devise
   **/
  public String getDesignator()
  {
    return designator;
  }
  /**
   * Stores the value as given, null included. No check against CurrencyAmounts.isValidCurrency is
   * made.
   */
  public void setDesignator(String designator)
  {
    this.designator = designator;
  }

  /**
   * Symbole
   * <p>Symbole de la monnaie
   **/
  public String getSymbol()
  {
    return symbol;
  }
  /**
   * Free text, not derived from designator, so the two can disagree.
   */
  public void setSymbol(String symbol)
  {
    this.symbol = symbol;
  }

  
}

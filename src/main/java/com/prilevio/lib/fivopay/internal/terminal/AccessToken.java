package com.prilevio.lib.fivopay.internal.terminal;

import com.google.gson.annotations.SerializedName;
import com.prilevio.lib.fivopay.internal.date.PayDate;

import java.io.Serializable;

/* This class represents the information received when an OAuth access token is obtained.*/

public class AccessToken implements Serializable
{

  private static final long serialVersionUID = 1L;
  
  /* The actual OAuth token. */
  @SerializedName(value = "access_token")
  private String accessToken;

  /* The type of token (Bearer). */
  @SerializedName(value = "token_type")
  private String tokenType;

  /* The token expiry duration in seconds. */
  @SerializedName(value = "expires_in")
  private Integer expiresIn;

  /* The token functional scope. */
  private TokenScope scope;

  /* The authentication scope that can be used to refresh a token. */
  @SerializedName(value = "refresh_token")
  private String refreshToken;

  /* The time (and date) when the token was created, in millis. */
  private Long creationTimestamp;
  
  /* The refresh token expiry duration in seconds. */
  @SerializedName(value = "refresh_expires_in")
  private Integer refreshExpiresIn;

  /* The functional scope of the access token. */
  public enum TokenScope
  {

    /* The token grants access to resources belonging to a consumer.
     */
    @SerializedName(value="consumer/general")
    CONSUMER_GENERAL,
    
    /* The token grants restricted access to resources belonging to a consumer.
     */
    @SerializedName(value="consumer/restricted")
    CONSUMER_RESTRICTED,

    /* The token grants access to resources belonging to a point of sale.
     */
    @SerializedName(value="acceptance/init")
    ACCEPTANCE_INIT;

    /* Returns the JSON name of the constant, or its name when it has none. */
    @Override
    public final String toString()
    {
      // Reflection reads the SerializedName annotation from this enum constant's declaration, so the
      // wire value comes from the annotation rather than the Java name.
      try {
        SerializedName annotation = getClass().getField(name()).getAnnotation(SerializedName.class);
        return annotation != null ? annotation.value() : name();
      } catch (NoSuchFieldException e) {
        // Unreachable for declared constants, since name() always matches a field; falls back to
        // the plain constant name.
        return super.toString();
      }
    }

  }

  /* The delay in seconds, before the token expiry, from which the token
   * should be refreshed.
   */
  public static int DELAY_BEFORE_USING_REFRESH_TOKEN = 2 * 60 * 60; // 2h

  /* Constructor. */
  public AccessToken()
  {
    // Starts with every field null, so the expiry checks fail until expiresIn and refreshExpiresIn
    // are set.
    this.reset();
  }

  /* Reset the access token. Creates a graceful object.
   */
  public void reset()
  {
    this.accessToken = null;
    this.tokenType = null;
    this.expiresIn = null;
    this.scope = null;
    this.refreshToken = null;
    this.creationTimestamp = null;
    this.refreshExpiresIn= null;
  }

  public String getAccessToken() {
    return accessToken;
  }
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getTokenType() {
    return tokenType;
  }
  public void setTokenType(String tokenType) {
    this.tokenType = tokenType;
  }

  public Integer getExpiresIn() {
    return expiresIn;
  }
  public void setExpiresIn(Integer expiresIn) {
    this.expiresIn = expiresIn;
  }

  public TokenScope getScope() {
    return scope;
  }
  public void setScope(TokenScope scope) {
    this.scope = scope;
  }

  public String getRefreshToken() {
    return refreshToken;
  }
  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public Long getCreationTimestamp() {
    return creationTimestamp;
  }
  public void setCreationTimestamp(Long creationTimestamp) {
    this.creationTimestamp = creationTimestamp;
  }

  public Integer getRefreshExpiresIn() {
    return refreshExpiresIn;
  }
  public void setRefreshExpiresIn(Integer refreshExpiresIn) {
    this.refreshExpiresIn = refreshExpiresIn;
  }

  /*
   * Compares two AccessToken objects for equality. Two objects of the
   * same class are equal when their access token and token type are equal.
   *
   * @param o1 a AccessToken object
   * 
   * @return boolean true || false
   */
  @Override
  public boolean equals(Object o1)
  {
    if (this == o1) return true;
    if (o1 == null || getClass() != o1.getClass()) return false;

    AccessToken that = (AccessToken)o1;

    // Only the token string and type take part in equality; scope, expiry and timestamps are
    // ignored.
    if (accessToken != null ? !accessToken.equals(that.accessToken) : that.accessToken != null) {
      return false;
    }

    if (tokenType != null ? !tokenType.equals(that.tokenType) : that.tokenType != null) {
      return false;
    }

    return true;
  }
  
  
  @Override
  public int hashCode()
  {
    // Uses the same two fields as equals, so equal tokens hash alike.
    int result = accessToken != null ? accessToken.hashCode() : 0;
    result = 31 * result + (tokenType != null ? tokenType.hashCode() : 0);
    return result;
  }

  /* Returns true while the elapsed time since the given timestamp is within
   * the refresh token expiry duration.
   */
  public boolean isRefreshTokenExpired(Long refreshTokenTimestamp)
  {
    boolean result = false;
    long now = (new PayDate()).getTimeMillis();
    // Milliseconds are converted to whole seconds; for example, 7 500 ms gives 7.
    long elapsedTime = (now - refreshTokenTimestamp) / 1000;
    // Unboxing throws NullPointerException if refreshExpiresIn is null; a null timestamp also
    // throws on line 619.
    if (elapsedTime <= this.refreshExpiresIn) {
      result = true;
    }
    return result;
  }
  
  public boolean isTokenRefreshDue(Long tokenTimestamp)
  {
    boolean result = false;
    long now = (new PayDate()).getTimeMillis();
    long elapsedTime = (now - tokenTimestamp) / 1000;
    // With expiresIn at 10 800 s and a delay of 7 200 s, a refresh is due once more than 3 600 s
    // have elapsed. A null expiresIn throws on unboxing.
    if (elapsedTime > (this.expiresIn - DELAY_BEFORE_USING_REFRESH_TOKEN)) {
      result = true;
    }
    return result;
  }
  
  
}

/*
 * Serializable description of a shop: identifiers, public name, city, country, geographic zone,
 * brand, logo, images, certification level and external web-service URLs. Most members are plain
 * accessors. getImageId falls back to the first entry of imageIds when imageId is null. imageIds
 * and externalWebServiceUrls have no setter here, so unless they are filled by other means they
 * stay null. The class does not override equals or hashCode, so instances compare by identity.
 */
package com.prilevio.lib.fivopay.internal.offer;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDetails implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String uuid = null;
	
	private String publicName = null;
	
	private String city = null;

	private Brand brand = null;

	private String country = null;

	private String geoZone = null;

	private String logoId = null;

	/**
	 * Has no initializer, so it is null until set, and unboxing a null result throws
	 * NullPointerException.
	 */
	private Boolean isEmployeeReassignmentPossible;
	
	private String imageId = null;
	
	private ArrayList<String> imageIds = null;

	private String externalId = null;

	/**
	 * Null until setLevel is called; it is the only field typed by the nested Level enum.
	 */
	private Level level;

	private ArrayList<Object> externalWebServiceUrls = null;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGeoZone() {
		return geoZone;
	}

	public void setGeoZone(String geoZone) {
		this.geoZone = geoZone;
	}

	public String getLogoId() {
		return logoId;
	}

	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}

	public Boolean getIsEmployeeReassignmentPossible() {
		return isEmployeeReassignmentPossible;
	}

	public void setIsEmployeeReassignmentPossible(Boolean isEmployeeReassignmentPossible) {
		this.isEmployeeReassignmentPossible = isEmployeeReassignmentPossible;
	}

	public String getImageId() {
		// Example: with imageId null and imageIds holding "a" and "b", the result is "a". With
		// imageIds null or empty, the null imageId is returned.
		if (imageId == null) {
			if (imageIds != null && !imageIds.isEmpty())
				return imageIds.get(0);
		}
		return imageId;
	}
	
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	/**
	 * Returns the stored list itself, which may be null, so a caller that adds to or removes from
	 * it changes this shop's data.
	 */
	public ArrayList<Object> getExternalWebServiceUrls() {
		return externalWebServiceUrls;
	}
	
	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * Two levels, CERTIFIED and UNCERTIFIED. A shop's level is one of these or null when never
	 * set.
	 */
	public enum Level{
		
		CERTIFIED,
        UNCERTIFIED;
	}
}

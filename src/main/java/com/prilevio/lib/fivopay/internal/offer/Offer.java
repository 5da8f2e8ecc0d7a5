/*
 * Serializable data object for an offer, holding its texts, several start and end date pairs,
 * reward and clip flags, brand, discount, shop, gift and usage limits behind final getters and
 * setters. Identity rests on uuid alone: equals and hashCode look at no other field. Two offers
 * with the same uuid are therefore equal even when every other field differs. All offers whose
 * uuid is null are also equal to one another. Because the hash depends on uuid, changing uuid
 * while an offer sits in a hash set or serves as a map key leaves it filed under its old hash.
 */
package com.prilevio.lib.fivopay.internal.offer;

import com.prilevio.lib.fivopay.internal.date.PayDate;

import java.io.Serializable;

public final class Offer implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String uuid = null;

	private String title = null;

	private String description = null;

	private String shortDescription = null;

	private String legals = null;

	private String generalConditions = null;

	private String usageConditions = null;

	private PayDate broadcastStartDate = null;

	private PayDate broadcastEndDate = null;

	private PayDate availableStartDate = null;

	private PayDate availableEndDate = null;

	private PayDate usageStartDate = null;

	private PayDate usageEndDate = null;

	private PayDate publicationDate = null;

	private PayDate expirationDate = null;

	/**
	 * Left at the int default of 0 when never set, so an unset duration cannot be told apart from
	 * zero; the same holds for shopsCount and maximalUseNumber.
	 */
	private int duration;

	/**
	 * The boxed flags start as false, but their setters accept null, so a caller that unboxes a
	 * getter result must allow for null.
	 */
	private Boolean isReward = false;

	private Brand brand = null;

	private Discount discount = null;

	private String imageId = null;

	private Boolean willExpire = false;

	private Boolean isClipped = false;

	private Boolean isProposedByPreferredShops = false;

	private int shopsCount;

	private ShopDetails shop = null;

	private int maximalUseNumber;

	/**
	 * Both minimum amounts are plain doubles that default to 0.0, unlike the Decimal used for a
	 * discount's value.
	 */
	private double minimumBuyingAmount;

	private double minimumDeferredAmount;

	private String institutionalWebSiteLink = null;
	
	private Gift gift = null;

	private String type = null;

	/**
	 * Starts as false and changes only through setCompletelyLoaded; nothing else in this class
	 * reads or sets it.
	 */
	private Boolean completelyLoaded = false;
	
	/**
	 * Leaves every field at its declared default, so each reference field other than the flags
	 * starts as null.
	 */
	public Offer() {
		super();
	}

	/**
	 * Adds a fixed constant to the uuid's hash, and uses 0 for a null uuid, so a null uuid hashes
	 * to 112527377. Offers with equal uuids get equal hashes, which keeps the contract with
	 * equals; overflow in the addition simply wraps.
	 */
	public final int hashCode() {
	  return ((uuid == null) ? 0 : uuid.hashCode()) + 112527377;
	}

    /**
     * Offer is final, so the instanceof check admits only other Offer objects. The comparison then
     * falls to the null-safe uuid check below.
     */
    public final boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (!(obj instanceof Offer)) return false;
      Offer other = (Offer) obj;
      // A null uuid matches only another null uuid; a non-null uuid is compared with
      // String.equals.
      if (uuid == null) {
        if (other.uuid != null) return false;
      } else if (!uuid.equals(other.uuid)) return false;
      return true;
    }

    public final String getUuid() {
      return uuid;
    }

    /**
     * Changing the uuid changes both equality and hash code, so it must not be done while the
     * offer is held in a hashed collection.
     */
    public final void setUuid(String uuid) {
      this.uuid = uuid;
    }

    public final String getTitle() {
      return title;
    }

    public final void setTitle(String title) {
      this.title = title;
    }

    public final String getDescription() {
      return description;
    }

    public final void setDescription(String description) {
      this.description = description;
    }

    public final String getShortDescription() {
      return shortDescription;
    }

    public final void setShortDescription(String shortDescription) {
      this.shortDescription = shortDescription;
    }

    public final String getLegals() {
      return legals;
    }

    public final void setLegals(String legals) {
      this.legals = legals;
    }

    public final String getGeneralConditions() {
      return generalConditions;
    }

    public final void setGeneralConditions(String generalConditions) {
      this.generalConditions = generalConditions;
    }

    public final String getUsageConditions() {
      return usageConditions;
    }

    public final void setUsageConditions(String usageConditions) {
      this.usageConditions = usageConditions;
    }

    public final PayDate getBroadcastStartDate() {
      return broadcastStartDate;
    }

    public final void setBroadcastStartDate(PayDate broadcastStartDate) {
      this.broadcastStartDate = broadcastStartDate;
    }

    public final PayDate getBroadcastEndDate() {
      return broadcastEndDate;
    }

    public final void setBroadcastEndDate(PayDate broadcastEndDate) {
      this.broadcastEndDate = broadcastEndDate;
    }

    public final PayDate getAvailableStartDate() {
      return availableStartDate;
    }

    public final void setAvailableStartDate(PayDate availableStartDate) {
      this.availableStartDate = availableStartDate;
    }

    public final PayDate getAvailableEndDate() {
      return availableEndDate;
    }

    public final void setAvailableEndDate(PayDate availableEndDate) {
      this.availableEndDate = availableEndDate;
    }

    public final PayDate getUsageStartDate() {
      return usageStartDate;
    }

    public final void setUsageStartDate(PayDate usageStartDate) {
      this.usageStartDate = usageStartDate;
    }

    public final PayDate getUsageEndDate() {
      return usageEndDate;
    }

    public final void setUsageEndDate(PayDate usageEndDate) {
      this.usageEndDate = usageEndDate;
    }

    public final PayDate getPublicationDate() {
      return publicationDate;
    }

    public final void setPublicationDate(PayDate publicationDate) {
      this.publicationDate = publicationDate;
    }

    public final PayDate getExpirationDate() {
      return expirationDate;
    }

    public final void setExpirationDate(PayDate expirationDate) {
      this.expirationDate = expirationDate;
    }

    public final int getDuration() {
      return duration;
    }

    public final void setDuration(int duration) {
      this.duration = duration;
    }

    public final Boolean getIsReward() {
      return isReward;
    }

    public final void setIsReward(Boolean isReward) {
      this.isReward = isReward;
    }

    public final Brand getBrand() {
      return brand;
    }

    /**
     * Stores the given Brand reference itself, and Brand is mutable, so later changes made through
     * either reference show up in this offer.
     */
    public final void setBrand(Brand brand) {
      this.brand = brand;
    }

    public final Discount getDiscount() {
      return discount;
    }

    public final void setDiscount(Discount discount) {
      this.discount = discount;
    }

    public final String getImageId() {
      return imageId;
    }

    public final void setImageId(String imageId) {
      this.imageId = imageId;
    }

    public final Boolean getWillExpire() {
      return willExpire;
    }

    public final void setWillExpire(Boolean willExpire) {
      this.willExpire = willExpire;
    }

    public final Boolean getIsClipped() {
      return isClipped;
    }

    public final void setIsClipped(Boolean isClipped) {
      this.isClipped = isClipped;
    }

    public final Boolean getIsProposedByPreferredShops() {
      return isProposedByPreferredShops;
    }

    public final void setIsProposedByPreferredShops(Boolean isProposedByPreferredShops) {
      this.isProposedByPreferredShops = isProposedByPreferredShops;
    }

    public final int getShopsCount() {
      return shopsCount;
    }

    public final void setShopsCount(int shopsCount) {
      this.shopsCount = shopsCount;
    }

    /**
     * The single shop is independent of shopsCount; nothing here ties the count to whether a shop
     * is set.
     */
    public final ShopDetails getShop() {
      return shop;
    }

    public final void setShop(ShopDetails shop) {
      this.shop = shop;
    }

    public final int getMaximalUseNumber() {
      return maximalUseNumber;
    }

    public final void setMaximalUseNumber(int maximalUseNumber) {
      this.maximalUseNumber = maximalUseNumber;
    }

    public final double getMinimumBuyingAmount() {
      return minimumBuyingAmount;
    }

    public final void setMinimumBuyingAmount(double minimumBuyingAmount) {
      this.minimumBuyingAmount = minimumBuyingAmount;
    }

    public final double getMinimumDeferredAmount() {
      return minimumDeferredAmount;
    }

    public final void setMinimumDeferredAmount(double minimumDeferredAmount) {
      this.minimumDeferredAmount = minimumDeferredAmount;
    }

    public final String getInstitutionalWebSiteLink() {
      return institutionalWebSiteLink;
    }

    public final void setInstitutionalWebSiteLink(String institutionalWebSiteLink) {
      this.institutionalWebSiteLink = institutionalWebSiteLink;
    }

    public final Gift getGift() {
      return gift;
    }

    public final void setGift(Gift gift) {
      this.gift = gift;
    }

    public final String getType() {
      return type;
    }

    public final void setType(String type) {
      this.type = type;
    }

    public final Boolean getCompletelyLoaded() {
      return completelyLoaded;
    }

    public final void setCompletelyLoaded(Boolean completelyLoaded) {
      this.completelyLoaded = completelyLoaded;
    }

}

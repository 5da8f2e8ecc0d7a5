/*
 * Holds sixteen optional text fields that describe a terminal, and moves them across process
 * boundaries as an Android Parcelable. Values go in through the nested Builder, whose build()
 * copies them into a read-only instance. writeToParcel packs every non-null field into one Bundle
 * under fixed string keys, and CREATOR reads that Bundle back into a new instance. Absent keys
 * read back as null, so a null field survives the round trip as null. equals and hashCode cover
 * all sixteen fields, so instances compare by value.
 */
package com.alnolix.sdk.terminal

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Every field is nullable and cannot change after construction. The parameter order here must
 * match both build() and createFromParcel, because all sixteen parameters share the String? type:
 * a swapped argument would still compile but would store a value under the wrong name.
 */
class Bundle_TerminalInfoResult(
    private val productReference: String?,
    private val productFullReference: String?,
    private val productName: String?,
    private val productCode: String?,
    private val constructorCode: String?,
    private val serialNumber: String?,
    private val sdkVersion: String?,
    private val sdkBuild: String?,
    private val systemVersion: String?,
    private val terminalType: String?,
    private val esspId: String?,
    private val estateOwnerId: String?,
    private val esspName: String?,
    private val tid: String?,
    private val cid: String?,
    private val mid: String?
) : TerminalInfoResult() {

    /**
     * Each getter returns its stored field unchanged. equals reads the other object only through
     * these getters, so it can compare against any TerminalInfoResult, not just this class.
     */
    override fun getProductReference(): String? = productReference

    override fun getProductFullReference(): String? = productFullReference

    override fun getProductName(): String? = productName

    override fun getProductCode(): String? = productCode

    override fun getConstructorCode(): String? = constructorCode

    override fun getSerialNumber(): String? = serialNumber

    override fun getSdkVersion(): String? = sdkVersion

    override fun getSdkBuild(): String? = sdkBuild

    override fun getSystemVersion(): String? = systemVersion

    override fun getTerminalType(): String? = terminalType

    override fun getEsspId(): String? = esspId

    override fun getEstateOwnerId(): String? = estateOwnerId

    override fun getEsspName(): String? = esspName

    override fun getTid(): String? = tid

    override fun getCid(): String? = cid

    override fun getMid(): String? = mid

    /**
     * Combines the fields in declaration order: it multiplies the running value by 1000003, then
     * XORs in the next field's hash, with null counting as 0. Multiplying before each XOR makes
     * position matter, so the same string held in productName instead of productCode generally
     * gives a different hash. Int multiplication wraps on overflow. Example: with every field
     * null, each step XORs in 0, so the result is 1 multiplied by 1000003 sixteen times, cut to 32
     * bits.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (productReference?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (productFullReference?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (productName?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (productCode?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (constructorCode?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (serialNumber?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (sdkVersion?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (sdkBuild?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (systemVersion?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (terminalType?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (esspId?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (estateOwnerId?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (esspName?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (tid?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (cid?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (mid?.hashCode() ?: 0)
        return h
    }

    /**
     * Null fields print as the text null, so the output does not tell an absent value apart from
     * the string "null".
     */
    override fun toString(): String {
        return "TerminalInfoResult{productReference=$productReference" +
            ", productFullReference=$productFullReference" +
            ", productName=$productName" +
            ", productCode=$productCode" +
            ", constructorCode=$constructorCode" +
            ", serialNumber=$serialNumber" +
            ", sdkVersion=$sdkVersion" +
            ", sdkBuild=$sdkBuild" +
            ", systemVersion=$systemVersion" +
            ", terminalType=$terminalType" +
            ", esspId=$esspId" +
            ", estateOwnerId=$estateOwnerId" +
            ", esspName=$esspName" +
            ", tid=$tid" +
            ", cid=$cid" +
            ", mid=$mid" +
            "}"
    }

    /**
     * Fields are compared with ==, which is null-safe for String?: two nulls are equal, and null
     * never equals a non-null string. A field added to the constructor must also be added here, in
     * hashCode and in both parcel methods, or the four will disagree.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is TerminalInfoResult) {
            return productReference == other.getProductReference() &&
                productFullReference == other.getProductFullReference() &&
                productName == other.getProductName() &&
                productCode == other.getProductCode() &&
                constructorCode == other.getConstructorCode() &&
                serialNumber == other.getSerialNumber() &&
                sdkVersion == other.getSdkVersion() &&
                sdkBuild == other.getSdkBuild() &&
                systemVersion == other.getSystemVersion() &&
                terminalType == other.getTerminalType() &&
                esspId == other.getEsspId() &&
                estateOwnerId == other.getEstateOwnerId() &&
                esspName == other.getEsspName() &&
                tid == other.getTid() &&
                cid == other.getCid() &&
                mid == other.getMid()
        }
        return false
    }

    /**
     * Writing data into parcel.
     *
     * @param parcel parcel to write in.
     * @param flags type of writing (@link Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // All fields go into one Bundle, written as a single parcel entry. The reader therefore
        // needs only one readBundle call and does not depend on the order of fields inside the
        // parcel.
        val bundle = Bundle()
        // Null fields are left out rather than stored; on reading, getString returns null for a
        // missing key, which restores them. Each key string here must match its counterpart in
        // createFromParcel exactly, or that value silently reads back as null.
        if (productReference != null) {
            bundle.putString("productReference", productReference)
        }
        if (productFullReference != null) {
            bundle.putString("productFullReference", productFullReference)
        }
        if (productName != null) {
            bundle.putString("productName", productName)
        }
        if (productCode != null) {
            bundle.putString("productCode", productCode)
        }
        if (constructorCode != null) {
            bundle.putString("constructorCode", constructorCode)
        }
        if (serialNumber != null) {
            bundle.putString("serialNumber", serialNumber)
        }
        if (sdkVersion != null) {
            bundle.putString("sdkVersion", sdkVersion)
        }
        if (sdkBuild != null) {
            bundle.putString("sdkBuild", sdkBuild)
        }
        if (systemVersion != null) {
            bundle.putString("systemVersion", systemVersion)
        }
        if (terminalType != null) {
            bundle.putString("terminalType", terminalType)
        }
        if (esspId != null) {
            bundle.putString("esspId", esspId)
        }
        if (estateOwnerId != null) {
            bundle.putString("estateOwnerId", estateOwnerId)
        }
        if (esspName != null) {
            bundle.putString("esspName", esspName)
        }
        if (tid != null) {
            bundle.putString("tid", tid)
        }
        if (cid != null) {
            bundle.putString("cid", cid)
        }
        if (mid != null) {
            bundle.putString("mid", mid)
        }
        // The flags argument is not consulted, so the same bytes are written whatever the caller
        // passes.
        parcel.writeBundle(bundle)
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    override fun describeContents(): Int {
        // Zero means no special objects such as file descriptors are carried. This holds because
        // the Bundle contains only strings.
        return 0
    }

    /**
     * Collects values in mutable fields that all start as null, so any setter left uncalled
     * produces a null in the built result.
     */
    class Builder : TerminalInfoResult.Builder() {
        private var productReference: String? = null
        private var productFullReference: String? = null
        private var productName: String? = null
        private var productCode: String? = null
        private var constructorCode: String? = null
        private var serialNumber: String? = null
        private var sdkVersion: String? = null
        private var sdkBuild: String? = null
        private var systemVersion: String? = null
        private var terminalType: String? = null
        private var esspId: String? = null
        private var estateOwnerId: String? = null
        private var esspName: String? = null
        private var tid: String? = null
        private var cid: String? = null
        private var mid: String? = null

        /**
         * Each setter stores its argument, null included, and returns the same builder so calls
         * can be chained. Calling a setter twice keeps only the last value.
         */
        override fun setProductReference(productReference: String?): TerminalInfoResult.Builder {
            this.productReference = productReference
            return this
        }

        override fun setProductFullReference(productFullReference: String?): TerminalInfoResult.Builder {
            this.productFullReference = productFullReference
            return this
        }

        override fun setProductName(productName: String?): TerminalInfoResult.Builder {
            this.productName = productName
            return this
        }

        override fun setProductCode(productCode: String?): TerminalInfoResult.Builder {
            this.productCode = productCode
            return this
        }

        override fun setConstructorCode(constructorCode: String?): TerminalInfoResult.Builder {
            this.constructorCode = constructorCode
            return this
        }

        override fun setSerialNumber(serialNumber: String?): TerminalInfoResult.Builder {
            this.serialNumber = serialNumber
            return this
        }

        override fun setSdkVersion(sdkVersion: String?): TerminalInfoResult.Builder {
            this.sdkVersion = sdkVersion
            return this
        }

        override fun setSdkBuild(sdkBuild: String?): TerminalInfoResult.Builder {
            this.sdkBuild = sdkBuild
            return this
        }

        override fun setSystemVersion(systemVersion: String?): TerminalInfoResult.Builder {
            this.systemVersion = systemVersion
            return this
        }

        override fun setTerminalType(terminalType: String?): TerminalInfoResult.Builder {
            this.terminalType = terminalType
            return this
        }

        override fun setEsspId(esspId: String?): TerminalInfoResult.Builder {
            this.esspId = esspId
            return this
        }

        override fun setEstateOwnerId(estateOwnerId: String?): TerminalInfoResult.Builder {
            this.estateOwnerId = estateOwnerId
            return this
        }

        override fun setEsspName(esspName: String?): TerminalInfoResult.Builder {
            this.esspName = esspName
            return this
        }

        override fun setTid(tid: String?): TerminalInfoResult.Builder {
            this.tid = tid
            return this
        }

        override fun setCid(cid: String?): TerminalInfoResult.Builder {
            this.cid = cid
            return this
        }

        override fun setMid(mid: String?): TerminalInfoResult.Builder {
            this.mid = mid
            return this
        }

        override fun build(): TerminalInfoResult {
            // No property is required, so the list of missing ones is always empty
            check("".isEmpty()) { "Missing required properties:" }
            // Each call creates a new instance from the builder's current values, so the builder
            // can be reused. Later setter calls do not change results already built, because each
            // instance holds its own references to the immutable strings.
            return Bundle_TerminalInfoResult(
                productReference,
                productFullReference,
                productName,
                productCode,
                constructorCode,
                serialNumber,
                sdkVersion,
                sdkBuild,
                systemVersion,
                terminalType,
                esspId,
                estateOwnerId,
                esspName,
                tid,
                cid,
                mid
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalInfoResult?> = object : Parcelable.Creator<TerminalInfoResult?> {
            /**
             * Creating TerminalInfoResult instance from parcel.
             *
             * @param parcel parcel to read from.
             * @return New instance of TerminalInfoResult object, or null if the parcel holds no bundle.
             */
            override fun createFromParcel(parcel: Parcel): TerminalInfoResult? {
                // The class loader of TerminalInfoResult is handed to the Bundle so it can resolve
                // any classes it contains when unparcelled; here it holds only strings.
                val bundle = parcel.readBundle(
                    TerminalInfoResult::class.java.classLoader
                )
                // The sixteen values are passed by position in the constructor's order, and a
                // missing key yields null for that field.
                return bundle?.let {
                    Bundle_TerminalInfoResult(
                        bundle.getString("productReference"),
                        bundle.getString("productFullReference"),
                        bundle.getString("productName"),
                        bundle.getString("productCode"),
                        bundle.getString("constructorCode"),
                        bundle.getString("serialNumber"),
                        bundle.getString("sdkVersion"),
                        bundle.getString("sdkBuild"),
                        bundle.getString("systemVersion"),
                        bundle.getString("terminalType"),
                        bundle.getString("esspId"),
                        bundle.getString("estateOwnerId"),
                        bundle.getString("esspName"),
                        bundle.getString("tid"),
                        bundle.getString("cid"),
                        bundle.getString("mid")
                    )
                }
            }

            /**
             * Creating new array of TerminalInfoResult.
             *
             * @param size of the array of TerminalInfoResult.
             * @return New array of TerminalInfoResult.
             */
            override fun newArray(size: Int): Array<TerminalInfoResult?> {
                // The array starts with every slot null, which is why the element type is
                // nullable.
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries a required merchant identifier and report type code across processes as a Parcelable.
 * The Builder accepts possibly-null values, but build refuses to create an instance until both are
 * set, so every instance has non-null fields. writeToParcel stores both fields in a Bundle under
 * fixed keys, and CREATOR reads the same keys back.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Implementation of [PrintReportInputData].
 */
class Bundle_PrintReportInputData(
    /**
     * Merchant identifier assigned by the acquirer.
     *
     */
    private val merchantId: String,
    /**
     * Type of the reservation service result report [PrintReportType.value].
     *
     */
    private val reportType: Long
) : PrintReportInputData() {

    override fun getMerchantId(): String = merchantId
    override fun getReportType(): Long = reportType

    /**
     * Uses the same fold as the other data classes: start at 1, then for each field multiply by
     * 1000003 and xor its hash. Both fields are non-null, so there is no null case.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor merchantId.hashCode()
        h *= 1000003
        h = h xor reportType.hashCode()
        return h
    }

    override fun toString(): String {
        return ("PrintReportInputData{"
                + "merchantId=" + merchantId + ", "
                + "reportType=" + reportType
                + "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Any PrintReportInputData matches when the merchantId strings are equal and the report
        // codes are numerically equal.
        if (other is com.alnolix.sdk.financialservices.data.PrintReportInputData) {
            return (merchantId == other.merchantId) && (reportType == other.reportType)
        }
        return false
    }

        /**
         * These key names must match the ones read in createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val bundle = Bundle()
            bundle.putString("merchantId", merchantId)
            bundle.putLong("reportType", reportType)
            parcel.writeBundle(bundle)
        }

        override fun describeContents():Int {
            return 0
        }

    /**
     * The builder for [Bundle_PrintReportInputData].
     */
    class Builder : com.alnolix.sdk.financialservices.data.PrintReportInputData.Builder() {

        /**
         * These are nullable so build can tell an unset value from a set one.
         */
        private var merchantId: String? = null
        private var reportType: Long? = null

        /**
         * Mandatory Merchant identifier assigned by the acquirer.
         *
         * @return this builder
         * @see PrintReportInputData.merchantId
         */
        override fun setMerchantId(value: String?): com.alnolix.sdk.financialservices.data.PrintReportInputData.Builder {
            this.merchantId = value
            return this
        }

        /**
         * Mandatory Type of the reservation service result report [PrintReportType.value].
         *
         * @return this builder
         * @see PrintReportInputData.reportType
         */
        override fun setReportType(value: Long?): com.alnolix.sdk.financialservices.data.PrintReportInputData.Builder {
            this.reportType = value
            return this
        }

        /**
         * Build immutable instance of [PrintReportInputData].
         *
         * @return immutable instance of [PrintReportInputData]
         * * @throws IllegalStateException if missing mandatory values have not been given
         */
        override fun build(): com.alnolix.sdk.financialservices.data.PrintReportInputData {
            // Collects the name of every unset property before throwing, so one call reports all
            // gaps. With neither property set, the message is "Missing required properties:
            // merchantId reportType".
            var missing = ""
            if (this.merchantId == null) {
                missing += " merchantId"
            }
            if (this.reportType == null) {
                missing += " reportType"
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            // The !! operators cannot fail here, because both nulls were rejected above.
            return Bundle_PrintReportInputData(
                merchantId!!,
                reportType!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintReportInputData?> =
            object : Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintReportInputData?> {
                override fun createFromParcel(parcel: Parcel): com.alnolix.sdk.financialservices.data.PrintReportInputData? {
                    val bundle = parcel.readBundle(PrintReportInputData::class.java.classLoader) ?: return null
                    // A missing merchantId makes the whole read return null. reportType has no
                    // such check: Bundle.getLong returns 0 for an absent key, so a missing code
                    // reads as 0 instead of failing.
                    val merchantId = bundle.getString("merchantId") ?: return null
                    val reportType = bundle.getLong("reportType")
                    return Bundle_PrintReportInputData(
                        merchantId,
                        reportType
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<PrintReportInputData?>(size)
            }
    }
}

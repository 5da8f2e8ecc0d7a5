/*
 * Holds one currency's settlement state as an immutable SettlementCurrency: its reconciliation,
 * numeric currency code, settlement date text, status, and the previous and current Session. The
 * Builder collects the values, and build rejects a missing currency code, the only required field.
 * writeToParcel packs the fields into a Bundle that CREATOR unpacks by the same keys. Nested
 * Session and Reconciliation values travel as Parcelables and the status as a Serializable, and
 * all of them are restored with the class loader passed to readBundle.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementCurrency(
    /**
     * Reconciliation
     */
    private val reconciliation: Reconciliation?,
    /**
     * Currency code
     */
    private val currencyCode: Int,
    /**
     * Settlement date
     */
    private val settlementDate: String?,
    /**
     * Reconciliation status
     */
    private val status: ReconciliationStatus?,
    /**
     * Previous session
     */
    private val previousSession: Session?,
    /**
     * Current session
     */
    private val currentSession: Session?,
) : SettlementCurrency() {

    override fun getReconciliation(): Reconciliation? = reconciliation
    override fun getCurrencyCode(): Int = currencyCode
    override fun getSettlementDate(): String? = settlementDate
    override fun getStatus(): ReconciliationStatus? = status
    override fun getPreviousSession(): Session? = previousSession
    override fun getCurrentSession(): Session? = currentSession

    class Builder : SettlementCurrency.Builder() {

        private var reconciliation: Reconciliation? = null
        /**
         * Nullable here so build can tell an unset code from a code of 0.
         */
        private var currencyCode: Int? = null
        private var settlementDate: String? = null
        private var status: ReconciliationStatus? = null
        private var previousSession: Session? = null
        private var currentSession: Session? = null

        override fun setReconciliation(value: Reconciliation?): SettlementCurrency.Builder =
            apply { this.reconciliation = value }

        override fun setCurrencyCode(value: Int): SettlementCurrency.Builder =
            apply { this.currencyCode = value }

        override fun setSettlementDate(value: String?): SettlementCurrency.Builder =
            apply { this.settlementDate = value }

        override fun setStatus(value: ReconciliationStatus?): SettlementCurrency.Builder =
            apply { this.status = value }

        override fun setPreviousSession(value: Session?): SettlementCurrency.Builder =
            apply { this.previousSession = value }

        override fun setCurrentSession(value: Session?): SettlementCurrency.Builder =
            apply { this.currentSession = value }

        /**
         * If setCurrencyCode was never called, build throws IllegalStateException with the message
         * "Missing required properties: currencyCode"; every other field may stay null.
         */
        override fun build(): SettlementCurrency {
            val missing = StringBuilder()
            // The leading space in the appended name separates it from the colon in the message.
            if (currencyCode == null) missing.append(" currencyCode")
            if (missing.isNotEmpty())
                throw IllegalStateException("Missing required properties:$missing")
            return Bundle_SettlementCurrency(
                reconciliation = this.reconciliation,
                currencyCode = this.currencyCode!!,
                settlementDate = this.settlementDate,
                status = this.status,
                previousSession = this.previousSession,
                currentSession = this.currentSession,
            )
        }
    }

    override fun hashCode(): Int {
        // Folds the six fields in declaration order, multiplying by 1000003 after each xor, so
        // reordering the steps changes the hash; null fields add 0, and the Int code adds its own
        // value.
        var h = ((reconciliation?.hashCode() ?: 0) xor 1000003) * 1000003
        h = (h xor currencyCode.hashCode()) * 1000003
        h = (h xor (settlementDate?.hashCode() ?: 0)) * 1000003
        h = (h xor (status?.hashCode() ?: 0)) * 1000003
        h = (h xor (previousSession?.hashCode() ?: 0)) * 1000003
        return h xor (currentSession?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "SettlementCurrency{reconciliation=$reconciliation, currencyCode=$currencyCode, settlementDate=$settlementDate, status=$status, previousSession=$previousSession, currentSession=$currentSession}"

    // Compares against any SettlementCurrency through its getters
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SettlementCurrency) return false
        // status is compared by identity (===), while the other fields use ==; the Int code is
        // compared by value.
        return reconciliation == other.reconciliation &&
            currencyCode == other.currencyCode &&
            settlementDate == other.settlementDate &&
            status === other.status &&
            previousSession == other.previousSession &&
            currentSession == other.currentSession
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBundle(Bundle().apply {
        if (this@Bundle_SettlementCurrency.reconciliation != null) putParcelable("reconciliation", this@Bundle_SettlementCurrency.reconciliation)
        // The code is written with no null check because it is a non-null Int; the other fields
        // are stored only when non-null.
        putInt("currencyCode", this@Bundle_SettlementCurrency.currencyCode)
        if (this@Bundle_SettlementCurrency.settlementDate != null) putString("settlementDate", this@Bundle_SettlementCurrency.settlementDate)
        // Stored as a Serializable, which the read side casts back to ReconciliationStatus.
        if (this@Bundle_SettlementCurrency.status != null) putSerializable("status", this@Bundle_SettlementCurrency.status)
        if (this@Bundle_SettlementCurrency.previousSession != null) putParcelable("previousSession", this@Bundle_SettlementCurrency.previousSession)
        if (this@Bundle_SettlementCurrency.currentSession != null) putParcelable("currentSession", this@Bundle_SettlementCurrency.currentSession)
    })

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementCurrency> {

            // getInt gives 0 for an absent key, but writeToParcel stores currencyCode on every
            // call, so the written value comes back unchanged; the cast of status also succeeds on
            // null because the target type is nullable.
            override fun createFromParcel(parcel: Parcel): SettlementCurrency? = parcel.readBundle(SettlementCurrency::class.java.classLoader)?.let { bundle ->
                Bundle_SettlementCurrency(
                    reconciliation = bundle.getParcelable("reconciliation"),
                    currencyCode = bundle.getInt("currencyCode"),
                    settlementDate = bundle.getString("settlementDate"),
                    status = bundle.getSerializable("status") as ReconciliationStatus?,
                    previousSession = bundle.getParcelable("previousSession"),
                    currentSession = bundle.getParcelable("currentSession"),
                )
            }

            // Supplies an array of nulls of the requested size for the Parcelable framework to
            // fill.
            override fun newArray(size: Int): Array<SettlementCurrency?> = arrayOfNulls(size)
        }
    }
}

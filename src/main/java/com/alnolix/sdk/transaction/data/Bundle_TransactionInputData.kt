/*
 * Holds the input for one transaction as a value object and carries it across Android parcels.
 * Callers fill a Builder, and build() insists on the two required values, transactionType and
 * paymentMeans, before it creates the instance. writeToParcel packs every non-null field into one
 * Bundle under a key equal to the field name. CREATOR reads that Bundle back and turns each
 * missing key into null, so the key strings and value types in writeToParcel and createFromParcel
 * must be changed together. equals, hashCode and toString each cover the same field list and must
 * be extended in step with it.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.alnolix.sdk.bundlelize.runtime.toLongList
import com.alnolix.sdk.bundlelize.runtime.toLongParcelableList
import java.math.BigDecimal

/**
 * Read-only carrier of the transaction fields. Only transactionType and paymentMeans are non-null.
 * Every other field uses null to mean "not supplied", and null fields are left out of the parcel
 * entirely. Lists are held by the reference passed in, so a caller that keeps and changes a
 * mutable list also changes what this object reports, hashes and writes.
 */
class Bundle_TransactionInputData(
    private val transactionType: Int,
    private val amount: BigDecimal?,
    private val currency: Long?,
    private val paymentMeans: List<Int>,
    private val paymentApplication: String?,
    private val invoiceId: String?,
    private val stan: String?,
    private val transactionId: String?,
    private val productCodeId: String?,
    private val cardType: Int?,
    private val forceAutho: Boolean?,
    private val cashierId: String?,
    private val approvalCode: String?,
    private val retrievalReferenceNumber: String?,
    private val acquirerTransactionType: Int?,
    private val cardholderName: String?,
    private val tipAmount: BigDecimal?,
    private val cashbackAmount: BigDecimal?,
    private val donationAmount: BigDecimal?,
    private val otherFeesAmount: BigDecimal?,
    private val ngoId: String?,
    private val surchargeAmount: BigDecimal?,
    private val cashAmount: BigDecimal?,
    private val motoType: Int?,
    private val paymentApplications: List<String>?,
    private val receiptNumber: String?,
    private val installmentNumber: String?,
    private val timeStamp: String?,
    private val merchantId: String?,
    private val initialPreauthAmount: BigDecimal?,
    private val customProprietaryTags: CustomProcessingData?,
    private val customProcessingRequiredTags: List<Long>?
) : TransactionInputData() {

    /**
     * Plain accessors that satisfy the abstract TransactionInputData contract. Each returns the
     * stored value or reference as is, with no copying or defaulting.
     */
    override fun getTransactionType(): Int = transactionType
    override fun getAmount(): BigDecimal? = amount
    override fun getCurrency(): Long? = currency
    override fun getPaymentMeans(): List<Int> = paymentMeans
    override fun getPaymentApplication(): String? = paymentApplication
    override fun getInvoiceId(): String? = invoiceId
    override fun getStan(): String? = stan
    override fun getTransactionId(): String? = transactionId
    override fun getProductCodeId(): String? = productCodeId
    override fun getCardType(): Int? = cardType
    override fun getForceAutho(): Boolean? = forceAutho
    override fun getCashierId(): String? = cashierId
    override fun getApprovalCode(): String? = approvalCode
    override fun getRetrievalReferenceNumber(): String? = retrievalReferenceNumber
    override fun getAcquirerTransactionType(): Int? = acquirerTransactionType
    override fun getCardholderName(): String? = cardholderName
    override fun getTipAmount(): BigDecimal? = tipAmount
    override fun getCashbackAmount(): BigDecimal? = cashbackAmount
    override fun getDonationAmount(): BigDecimal? = donationAmount
    override fun getOtherFeesAmount(): BigDecimal? = otherFeesAmount
    override fun getNgoId(): String? = ngoId
    override fun getSurchargeAmount(): BigDecimal? = surchargeAmount
    override fun getCashAmount(): BigDecimal? = cashAmount
    override fun getMotoType(): Int? = motoType
    override fun getPaymentApplications(): List<String>? = paymentApplications
    override fun getReceiptNumber(): String? = receiptNumber
    override fun getInstallmentNumber(): String? = installmentNumber
    override fun getTimeStamp(): String? = timeStamp
    override fun getMerchantId(): String? = merchantId
    override fun getInitialPreauthAmount(): BigDecimal? = initialPreauthAmount
    override fun getCustomProprietaryTags(): CustomProcessingData? = customProprietaryTags
    override fun getCustomProcessingRequiredTags(): List<Long>? = customProcessingRequiredTags

    // Each field is folded in with xor and then multiplied by 1000003
    override fun hashCode(): Int {
        // Start value and multiplier are both 1000003, and a null field contributes 0, so it only
        // multiplies h. For example, with transactionType = 1 the first step computes 1000003 xor
        // 1 = 1000002 and then multiplies by 1000003. The product overflows and wraps in 32-bit
        // Int arithmetic. Field order matters, so reordering these lines changes every hash.
        var h = 1000003
        h = (h xor transactionType.hashCode()) * 1000003
        h = (h xor (amount?.hashCode() ?: 0)) * 1000003
        h = (h xor (currency?.hashCode() ?: 0)) * 1000003
        h = (h xor paymentMeans.hashCode()) * 1000003
        h = (h xor (paymentApplication?.hashCode() ?: 0)) * 1000003
        h = (h xor (invoiceId?.hashCode() ?: 0)) * 1000003
        h = (h xor (stan?.hashCode() ?: 0)) * 1000003
        h = (h xor (transactionId?.hashCode() ?: 0)) * 1000003
        h = (h xor (productCodeId?.hashCode() ?: 0)) * 1000003
        h = (h xor (cardType?.hashCode() ?: 0)) * 1000003
        h = (h xor (forceAutho?.hashCode() ?: 0)) * 1000003
        h = (h xor (cashierId?.hashCode() ?: 0)) * 1000003
        h = (h xor (approvalCode?.hashCode() ?: 0)) * 1000003
        h = (h xor (retrievalReferenceNumber?.hashCode() ?: 0)) * 1000003
        h = (h xor (acquirerTransactionType?.hashCode() ?: 0)) * 1000003
        h = (h xor (cardholderName?.hashCode() ?: 0)) * 1000003
        h = (h xor (tipAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (cashbackAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (donationAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (otherFeesAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (ngoId?.hashCode() ?: 0)) * 1000003
        h = (h xor (surchargeAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (cashAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (motoType?.hashCode() ?: 0)) * 1000003
        h = (h xor (paymentApplications?.hashCode() ?: 0)) * 1000003
        h = (h xor (receiptNumber?.hashCode() ?: 0)) * 1000003
        h = (h xor (installmentNumber?.hashCode() ?: 0)) * 1000003
        h = (h xor (timeStamp?.hashCode() ?: 0)) * 1000003
        h = (h xor (merchantId?.hashCode() ?: 0)) * 1000003
        h = (h xor (initialPreauthAmount?.hashCode() ?: 0)) * 1000003
        h = (h xor (customProprietaryTags?.hashCode() ?: 0)) * 1000003
        // The last field is xored in without the trailing multiply. This must stay in line with
        // equals: any field added to equals needs a step here too.
        return h xor (customProcessingRequiredTags?.hashCode() ?: 0)
    }

    /**
     * Labels the output with the TransactionInputData name, not this class name. It prints every
     * field, null ones as "null", and prints lists through their own toString.
     */
    override fun toString(): String {
        return "TransactionInputData{transactionType=$transactionType, amount=$amount, currency=$currency" +
            ", paymentMeans=$paymentMeans, paymentApplication=$paymentApplication, invoiceId=$invoiceId" +
            ", stan=$stan, transactionId=$transactionId, productCodeId=$productCodeId, cardType=$cardType" +
            ", forceAutho=$forceAutho, cashierId=$cashierId, approvalCode=$approvalCode" +
            ", retrievalReferenceNumber=$retrievalReferenceNumber, acquirerTransactionType=$acquirerTransactionType" +
            ", cardholderName=$cardholderName, tipAmount=$tipAmount, cashbackAmount=$cashbackAmount" +
            ", donationAmount=$donationAmount, otherFeesAmount=$otherFeesAmount, ngoId=$ngoId" +
            ", surchargeAmount=$surchargeAmount, cashAmount=$cashAmount, motoType=$motoType" +
            ", paymentApplications=$paymentApplications, receiptNumber=$receiptNumber" +
            ", installmentNumber=$installmentNumber, timeStamp=$timeStamp, merchantId=$merchantId" +
            ", initialPreauthAmount=$initialPreauthAmount, customProprietaryTags=$customProprietaryTags" +
            ", customProcessingRequiredTags=$customProcessingRequiredTags}"
    }

    /**
     * Compares field by field with == on each field, so nullable fields are equal when both sides
     * are null.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Accepts any TransactionInputData, not only this class. An instance rebuilt by CREATOR
        // therefore compares equal to the one that was written.
        if (other !is TransactionInputData) {
            return false
        }
        // BigDecimal equality includes scale: 1.0 and 1.00 are not equal and also hash
        // differently. List fields compare element by element, so a MutableList read back from a
        // parcel equals the original List with the same contents.
        return other.transactionType == transactionType &&
            amount == other.amount &&
            currency == other.currency &&
            paymentMeans == other.paymentMeans &&
            paymentApplication == other.paymentApplication &&
            invoiceId == other.invoiceId &&
            stan == other.stan &&
            transactionId == other.transactionId &&
            productCodeId == other.productCodeId &&
            cardType == other.cardType &&
            forceAutho == other.forceAutho &&
            cashierId == other.cashierId &&
            approvalCode == other.approvalCode &&
            retrievalReferenceNumber == other.retrievalReferenceNumber &&
            acquirerTransactionType == other.acquirerTransactionType &&
            cardholderName == other.cardholderName &&
            tipAmount == other.tipAmount &&
            cashbackAmount == other.cashbackAmount &&
            donationAmount == other.donationAmount &&
            otherFeesAmount == other.otherFeesAmount &&
            ngoId == other.ngoId &&
            surchargeAmount == other.surchargeAmount &&
            cashAmount == other.cashAmount &&
            motoType == other.motoType &&
            paymentApplications == other.paymentApplications &&
            receiptNumber == other.receiptNumber &&
            installmentNumber == other.installmentNumber &&
            timeStamp == other.timeStamp &&
            merchantId == other.merchantId &&
            initialPreauthAmount == other.initialPreauthAmount &&
            customProprietaryTags == other.customProprietaryTags &&
            customProcessingRequiredTags == other.customProcessingRequiredTags
    }

    /**
     * Returns 0 because nothing written by writeToParcel is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Everything goes into a single Bundle so that each value is stored under a name key. Absent
     * fields are omitted rather than written as placeholders. The order of the put calls does not
     * matter because reading is by key, not by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val bundle = Bundle().apply {
            // Always written. It is required, so createFromParcel reads it with getInt and does
            // not check containsKey first.
            putInt("transactionType", transactionType)
            // BigDecimal has no dedicated Bundle type, so it travels through Java serialization
            // and is read back with getSerializable and a cast.
            amount?.let { putSerializable("amount", it) }
            // For primitive-valued keys, omission is the only null marker. getLong would return 0
            // for a missing key, so the reader checks containsKey to keep null distinct from 0.
            currency?.let { putLong("currency", it) }
            // putIntegerArrayList needs an ArrayList, so the list is copied into one. paymentMeans
            // is never null here, so the key is always present, and the reader relies on that.
            putIntegerArrayList("paymentMeans", ArrayList(paymentMeans))
            paymentApplication?.let { putString("paymentApplication", it) }
            invoiceId?.let { putString("invoiceId", it) }
            stan?.let { putString("stan", it) }
            transactionId?.let { putString("transactionId", it) }
            productCodeId?.let { putString("productCodeId", it) }
            cardType?.let { putInt("cardType", it) }
            forceAutho?.let { putBoolean("forceAutho", it) }
            cashierId?.let { putString("cashierId", it) }
            approvalCode?.let { putString("approvalCode", it) }
            retrievalReferenceNumber?.let { putString("retrievalReferenceNumber", it) }
            acquirerTransactionType?.let { putInt("acquirerTransactionType", it) }
            cardholderName?.let { putString("cardholderName", it) }
            tipAmount?.let { putSerializable("tipAmount", tipAmount) }
            cashbackAmount?.let { putSerializable("cashbackAmount", cashbackAmount) }
            donationAmount?.let { putSerializable("donationAmount", donationAmount) }
            otherFeesAmount?.let { putSerializable("otherFeesAmount", otherFeesAmount) }
            ngoId?.let { putString("ngoId", it) }
            surchargeAmount?.let { putSerializable("surchargeAmount", surchargeAmount) }
            cashAmount?.let { putSerializable("cashAmount", cashAmount) }
            motoType?.let { putInt("motoType", it) }
            paymentApplications?.let { putStringArrayList("paymentApplications", ArrayList(it)) }
            receiptNumber?.let { putString("receiptNumber", it) }
            installmentNumber?.let { putString("installmentNumber", it) }
            timeStamp?.let { putString("timeStamp", it) }
            merchantId?.let { putString("merchantId", it) }
            initialPreauthAmount?.let { putSerializable("initialPreauthAmount", it) }
            // Stored as a Parcelable, so CustomProcessingData must be Parcelable and loadable
            // through the class loader passed to readBundle.
            customProprietaryTags?.let { putParcelable("customProprietaryTags", it) }
            // A plain List of Long cannot go into putParcelableArrayList. toLongParcelableList
            // therefore turns it into Parcelable elements, and createFromParcel reverses this with
            // toLongList.
            customProcessingRequiredTags?.let {
                putParcelableArrayList("customProcessingRequiredTags", ArrayList(it.toLongParcelableList()))
            }
        }

        // The whole Bundle is the only thing written to dest, so the parcel's contents begin and
        // end with this Bundle.
        dest.writeBundle(bundle)
    }

    /**
     * Mutable builder whose fields all start as null. Setters can run in any order and any number
     * of times, and the last value wins. build() can be called repeatedly; it does not reset the
     * builder, and each call yields a new instance from the current values.
     */
    class Builder : TransactionInputData.Builder() {

        /**
         * Nullable even though it is required, so that build() can tell "never set" apart from any
         * Int value, including 0.
         */
        private var transactionType: Int? = null
        private var amount: BigDecimal? = null
        private var currency: Long? = null
        /**
         * Backs both setPaymentMeans and the overridden getPaymentMeans below. It stays null until
         * set, and build() fails while it is null.
         */
        private var _paymentMeans: List<Int>? = null
        private var paymentApplication: String? = null
        private var invoiceId: String? = null
        private var stan: String? = null
        private var transactionId: String? = null
        private var productCodeId: String? = null
        private var cardType: Int? = null
        private var forceAutho: Boolean? = null
        private var cashierId: String? = null
        private var approvalCode: String? = null
        private var retrievalReferenceNumber: String? = null
        private var acquirerTransactionType: Int? = null
        private var cardholderName: String? = null
        private var tipAmount: BigDecimal? = null
        private var cashbackAmount: BigDecimal? = null
        private var donationAmount: BigDecimal? = null
        private var otherFeesAmount: BigDecimal? = null
        private var ngoId: String? = null
        private var surchargeAmount: BigDecimal? = null
        private var cashAmount: BigDecimal? = null
        private var motoType: Int? = null
        private var paymentApplications: List<String>? = null
        private var receiptNumber: String? = null
        private var installmentNumber: String? = null
        private var timeStamp: String? = null
        private var merchantId: String? = null
        private var initialPreauthAmount: BigDecimal? = null
        private var customProprietaryTags: CustomProcessingData? = null
        private var customProcessingRequiredTags: List<Long>? = null

        /**
         * Every setter stores its argument unchanged, returns this for chaining, and accepts null,
         * which clears a value set earlier. Setting a required field back to null makes build()
         * fail again.
         */
        override fun setTransactionType(transactionType: Int?): TransactionInputData.Builder {
            this.transactionType = transactionType
            return this
        }

        override fun setAmount(amount: BigDecimal?): TransactionInputData.Builder {
            this.amount = amount
            return this
        }

        override fun setCurrency(currency: Long?): TransactionInputData.Builder {
            this.currency = currency
            return this
        }

        /**
         * Keeps the caller's list reference without copying. The list is copied only when it is
         * written to a parcel.
         */
        override fun setPaymentMeans(paymentMeans: List<Int>?): TransactionInputData.Builder {
            this._paymentMeans = paymentMeans
            return this
        }

        override fun setPaymentApplication(paymentApplication: String?): TransactionInputData.Builder {
            this.paymentApplication = paymentApplication
            return this
        }

        override fun setInvoiceId(invoiceId: String?): TransactionInputData.Builder {
            this.invoiceId = invoiceId
            return this
        }

        override fun setStan(stan: String?): TransactionInputData.Builder {
            this.stan = stan
            return this
        }

        override fun setTransactionId(transactionId: String?): TransactionInputData.Builder {
            this.transactionId = transactionId
            return this
        }

        override fun setProductCodeId(productCodeId: String?): TransactionInputData.Builder {
            this.productCodeId = productCodeId
            return this
        }

        override fun setCardType(cardType: Int?): TransactionInputData.Builder {
            this.cardType = cardType
            return this
        }

        override fun setForceAutho(forceAutho: Boolean?): TransactionInputData.Builder {
            this.forceAutho = forceAutho
            return this
        }

        override fun setCashierId(cashierId: String?): TransactionInputData.Builder {
            this.cashierId = cashierId
            return this
        }

        override fun setApprovalCode(approvalCode: String?): TransactionInputData.Builder {
            this.approvalCode = approvalCode
            return this
        }

        override fun setRetrievalReferenceNumber(retrievalReferenceNumber: String?): TransactionInputData.Builder {
            this.retrievalReferenceNumber = retrievalReferenceNumber
            return this
        }

        override fun setCardholderName(cardholderName: String?): TransactionInputData.Builder {
            this.cardholderName = cardholderName
            return this
        }

        override fun setTipAmount(tipAmount: BigDecimal?): TransactionInputData.Builder {
            this.tipAmount = tipAmount
            return this
        }

        override fun setCashbackAmount(cashbackAmount: BigDecimal?): TransactionInputData.Builder {
            this.cashbackAmount = cashbackAmount
            return this
        }

        override fun setDonationAmount(donationAmount: BigDecimal?): TransactionInputData.Builder {
            this.donationAmount = donationAmount
            return this
        }

        override fun setOtherFeesAmount(otherFeesAmount: BigDecimal?): TransactionInputData.Builder {
            this.otherFeesAmount = otherFeesAmount
            return this
        }

        override fun setNgoId(ngoId: String?): TransactionInputData.Builder {
            this.ngoId = ngoId
            return this
        }

        override fun setAcquirerTransactionType(acquirerTransactionType: Int?): TransactionInputData.Builder {
            this.acquirerTransactionType = acquirerTransactionType
            return this
        }

        override fun setSurchargeAmount(surchargeAmount: BigDecimal?): TransactionInputData.Builder {
            this.surchargeAmount = surchargeAmount
            return this
        }

        override fun setCashAmount(cashAmount: BigDecimal?): TransactionInputData.Builder {
            this.cashAmount = cashAmount
            return this
        }

        override fun setMotoType(motoType: Int?): TransactionInputData.Builder {
            this.motoType = motoType
            return this
        }

        override fun setPaymentApplications(paymentApplications: List<String>?): TransactionInputData.Builder {
            this.paymentApplications = paymentApplications
            return this
        }

        override fun setReceiptNumber(receiptNumber: String?): TransactionInputData.Builder {
            this.receiptNumber = receiptNumber
            return this
        }

        override fun setInstallmentNumber(installmentNumber: String?): TransactionInputData.Builder {
            this.installmentNumber = installmentNumber
            return this
        }

        override fun setTimeStamp(timeStamp: String?): TransactionInputData.Builder {
            this.timeStamp = timeStamp
            return this
        }

        override fun setMerchantId(merchantId: String?): TransactionInputData.Builder {
            this.merchantId = merchantId
            return this
        }

        override fun setInitialPreauthAmount(initialPreauthAmount: BigDecimal?): TransactionInputData.Builder {
            this.initialPreauthAmount = initialPreauthAmount
            return this
        }

        override fun setCustomProprietaryTags(customProprietaryTags: CustomProcessingData?): TransactionInputData.Builder {
            this.customProprietaryTags = customProprietaryTags
            return this
        }

        override fun setCustomProcessingRequiredTags(customProcessingRequiredTags: List<Long>?): TransactionInputData.Builder {
            this.customProcessingRequiredTags = customProcessingRequiredTags
            return this
        }

        /**
         * Lets code holding the builder read back the payment means set so far. It returns null
         * until setPaymentMeans has been called with a non-null list.
         */
        override fun getPaymentMeans(): List<Int>? = _paymentMeans

        /**
         * Validates only the two required fields. Every optional field is passed through as is,
         * null included, with no checks on ranges, formats or amounts.
         */
        override fun build(): TransactionInputData {
            // Each missing name is appended with a leading space. With nothing set the result is "
            // transactionType paymentMeans", and with both set it is empty.
            val missing = buildString {
                if (this@Builder.transactionType == null) {
                    append(" transactionType")
                }
                if (this@Builder._paymentMeans == null) {
                    append(" paymentMeans")
                }
            }
            // check throws IllegalStateException, giving for example "Missing required properties:
            // paymentMeans" when only that field is unset. No instance is created in that case.
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            // Both !! operators find non-null values here, because the check above passed for
            // transactionType and _paymentMeans.
            return Bundle_TransactionInputData(
                transactionType = this.transactionType!!,
                amount = this.amount,
                currency = this.currency,
                paymentMeans = this._paymentMeans!!,
                paymentApplication = this.paymentApplication,
                invoiceId = this.invoiceId,
                stan = this.stan,
                transactionId = this.transactionId,
                productCodeId = this.productCodeId,
                cardType = this.cardType,
                forceAutho = this.forceAutho,
                cashierId = this.cashierId,
                approvalCode = this.approvalCode,
                retrievalReferenceNumber = this.retrievalReferenceNumber,
                acquirerTransactionType = this.acquirerTransactionType,
                cardholderName = this.cardholderName,
                tipAmount = this.tipAmount,
                cashbackAmount = this.cashbackAmount,
                donationAmount = this.donationAmount,
                otherFeesAmount = this.otherFeesAmount,
                ngoId = this.ngoId,
                surchargeAmount = this.surchargeAmount,
                cashAmount = this.cashAmount,
                motoType = this.motoType,
                paymentApplications = this.paymentApplications,
                receiptNumber = this.receiptNumber,
                installmentNumber = this.installmentNumber,
                timeStamp = this.timeStamp,
                merchantId = this.merchantId,
                initialPreauthAmount = this.initialPreauthAmount,
                customProprietaryTags = this.customProprietaryTags,
                customProcessingRequiredTags = this.customProcessingRequiredTags
            )
        }
    }

    /**
     * Holds the parcel reader that Android's Parcelable mechanism looks up on this class.
     */
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TransactionInputData> = object : Parcelable.Creator<TransactionInputData> {
            // Reverses writeToParcel: it reads one Bundle and maps each key back to its
            // constructor argument. It returns null if the parcel holds no Bundle, or if the
            // paymentMeans key is absent; the return null inside run exits this whole method.
            override fun createFromParcel(source: Parcel): TransactionInputData? {
                // The TransactionInputData class loader is passed so that the Serializable and
                // Parcelable values inside the Bundle (BigDecimal, CustomProcessingData and the
                // tag elements) can be unmarshalled.
                return (source.readBundle(TransactionInputData::class.java.classLoader))?.run {
                    // Missing String, Serializable and list keys come back as null directly.
                    // Missing Int, Long and Boolean keys are guarded by containsKey, because their
                    // getters would return 0 or false instead of null. transactionType has no
                    // guard and reads as 0 if absent. A value of the wrong type under a BigDecimal
                    // key fails with a ClassCastException at its cast.
                    Bundle_TransactionInputData(
                        transactionType = getInt("transactionType"),
                        amount = getSerializable("amount") as BigDecimal?,
                        currency = if (containsKey("currency")) getLong("currency") else null,
                        paymentMeans = getIntegerArrayList("paymentMeans") ?: return null,
                        paymentApplication = getString("paymentApplication"),
                        invoiceId = getString("invoiceId"),
                        stan = getString("stan"),
                        transactionId = getString("transactionId"),
                        productCodeId = getString("productCodeId"),
                        cardType = if (containsKey("cardType")) getInt("cardType") else null,
                        forceAutho = if (containsKey("forceAutho")) getBoolean("forceAutho") else null,
                        cashierId = getString("cashierId"),
                        approvalCode = getString("approvalCode"),
                        retrievalReferenceNumber = getString("retrievalReferenceNumber"),
                        acquirerTransactionType = if (containsKey("acquirerTransactionType")) getInt("acquirerTransactionType") else null,
                        cardholderName = getString("cardholderName"),
                        tipAmount = getSerializable("tipAmount") as BigDecimal?,
                        cashbackAmount = getSerializable("cashbackAmount") as BigDecimal?,
                        donationAmount = getSerializable("donationAmount") as BigDecimal?,
                        otherFeesAmount = getSerializable("otherFeesAmount") as BigDecimal?,
                        ngoId = getString("ngoId"),
                        surchargeAmount = getSerializable("surchargeAmount") as BigDecimal?,
                        cashAmount = getSerializable("cashAmount") as BigDecimal?,
                        motoType = if (containsKey("motoType")) getInt("motoType") else null,
                        paymentApplications = getStringArrayList("paymentApplications"),
                        receiptNumber = getString("receiptNumber"),
                        installmentNumber = getString("installmentNumber"),
                        timeStamp = getString("timeStamp"),
                        merchantId = getString("merchantId"),
                        initialPreauthAmount = getSerializable("initialPreauthAmount") as BigDecimal?,
                        customProprietaryTags = getParcelable("customProprietaryTags"),
                        customProcessingRequiredTags = getParcelableArrayList<Parcelable>("customProcessingRequiredTags")?.toLongList()?.toMutableList()
                    )
                }
            }

            // Returns an array of nulls of the requested size, which Android fills when
            // unparceling arrays of this type.
            override fun newArray(size: Int): Array<TransactionInputData?> = arrayOfNulls(size)
        }
    }
}

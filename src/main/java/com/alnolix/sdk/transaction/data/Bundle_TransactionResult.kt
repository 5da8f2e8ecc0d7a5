/*
 * Holds the outcome of one payment transaction as an immutable set of fields, all nullable except
 * a required status, and moves it between processes through a Parcel. On writing, every non-null
 * field goes into one Bundle under a key named after the field. On reading, the CREATOR pulls the
 * fields back out of that Bundle, and any key that is absent becomes null, so null fields stay
 * null after a round trip. The nested Builder collects values through chained setters, and its
 * build call checks that status is set before calling the constructor. equals and hashCode cover
 * every field in the same order and compare byte arrays by content, so results rebuilt from a
 * parcel compare equal to the original.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Arrays

/**
 * Each parameter is stored as given and returned by the matching getter. Only status is non-null.
 * Both build() and createFromParcel pass arguments to this constructor by position. Adding,
 * removing or moving a field therefore means updating both call sites together with writeToParcel,
 * equals, hashCode and toString, or values end up in the wrong slot or are lost in transit.
 */
class Bundle_TransactionResult(
    private val status: TransactionStatus,
    private val currency: Long?,
    private val authorizedAmount: BigDecimal?,
    private val effectivePaymentMean: Int?,
    private val transactionId: String?,
    private val invoiceId: String?,
    private val actionCode: String?,
    private val cardType: Int?,
    private val productCodeId: String?,
    private val isOnlineTransaction: Boolean?,
    private val cardBrand: Int?,
    private val acquirerCode: String?,
    private val additionalInformation: String?,
    private val timeStamp: String?,
    private val stan: String?,
    private val maskedPan: String?,
    private val retrievalReferenceNumber: String?,
    private val acquirerToken: ByteArray?,
    private val expirationDate: String?,
    private val terminalId: String?,
    private val merchantId: String?,
    private val cashbackAmount: BigDecimal?,
    private val tipAmount: BigDecimal?,
    private val donationAmount: BigDecimal?,
    private val otherFeesAmount: BigDecimal?,
    private val ngoId: String?,
    private val issuerIdentificationNumber: String?,
    private val approvalCode: String?,
    private val amount: BigDecimal?,
    private val surchargeAmount: BigDecimal?,
    private val usedApplication: UsedApplication?,
    private val cashAmount: BigDecimal?,
    private val rawEmvCardAid: ByteArray?,
    private val emvPanSequenceNumber: Int?,
    private val emvAtc: Int?,
    private val emvTvr: ByteArray?,
    private val emvTsi: ByteArray?,
    private val emvCvmResults: ByteArray?,
    private val motoType: Int?,
    private val customerId: String?,
    private val accountId: String?,
    private val customerStatus: Int?,
    private val receiptNumber: String?,
    private val installmentNumber: String?,
    private val promotionalMessage: String?,
    private val isFallback: Boolean?,
    private val acquirerMerchantId: String?,
    private val acquirerTerminalId: String?,
    private val accountType: Int?,
    private val cardBrandStr: String?,
    private val signatureCapture: ByteArray?,
    private val emvAppLabel: String?,
    private val cvmUsed: List<CvmUsedData>?,
    private val customProprietaryTags: CustomProcessingData?
) : TransactionResult() {

    // Getters return the stored values with no defaulting. A null means the builder never set the
    // value, or its key was absent from the parcel Bundle.
    override fun getStatus(): TransactionStatus = status

    // currency is a boxed Long. Null here and 0 are different states, and writeToParcel keeps them
    // apart by leaving the key out when the value is null.
    override fun getCurrency(): Long? = currency

    override fun getAuthorizedAmount(): BigDecimal? = authorizedAmount

    override fun getEffectivePaymentMean(): Int? = effectivePaymentMean

    override fun getTransactionId(): String? = transactionId

    override fun getInvoiceId(): String? = invoiceId

    override fun getActionCode(): String? = actionCode

    override fun getCardType(): Int? = cardType

    override fun getProductCodeId(): String? = productCodeId

    override fun getIsOnlineTransaction(): Boolean? = isOnlineTransaction

    override fun getCardBrand(): Int? = cardBrand

    override fun getAcquirerCode(): String? = acquirerCode

    override fun getAdditionalInformation(): String? = additionalInformation

    override fun getTimeStamp(): String? = timeStamp

    override fun getStan(): String? = stan

    override fun getMaskedPan(): String? = maskedPan

    override fun getRetrievalReferenceNumber(): String? = retrievalReferenceNumber

    // Returns the stored array itself rather than a copy. A caller that writes into it changes
    // this result, including what later equals, hashCode and writeToParcel calls see.
    override fun getAcquirerToken(): ByteArray? = acquirerToken

    override fun getExpirationDate(): String? = expirationDate

    override fun getTerminalId(): String? = terminalId

    override fun getMerchantId(): String? = merchantId

    override fun getCashbackAmount(): BigDecimal? = cashbackAmount

    override fun getTipAmount(): BigDecimal? = tipAmount

    override fun getDonationAmount(): BigDecimal? = donationAmount

    override fun getOtherFeesAmount(): BigDecimal? = otherFeesAmount

    override fun getNgoId(): String? = ngoId

    override fun getIssuerIdentificationNumber(): String? = issuerIdentificationNumber

    override fun getApprovalCode(): String? = approvalCode

    override fun getAmount(): BigDecimal? = amount

    override fun getSurchargeAmount(): BigDecimal? = surchargeAmount

    override fun getUsedApplication(): UsedApplication? = usedApplication

    override fun getCashAmount(): BigDecimal? = cashAmount

    // Like the other byte-array getters, this hands out the internal array reference that came
    // from the builder or from the parcel.
    override fun getRawEmvCardAid(): ByteArray? = rawEmvCardAid

    override fun getEmvPanSequenceNumber(): Int? = emvPanSequenceNumber

    override fun getEmvAtc(): Int? = emvAtc

    override fun getEmvTvr(): ByteArray? = emvTvr

    override fun getEmvTsi(): ByteArray? = emvTsi

    override fun getEmvCvmResults(): ByteArray? = emvCvmResults

    override fun getMotoType(): Int? = motoType

    override fun getCustomerId(): String? = customerId

    override fun getAccountId(): String? = accountId

    override fun getCustomerStatus(): Int? = customerStatus

    override fun getReceiptNumber(): String? = receiptNumber

    override fun getInstallmentNumber(): String? = installmentNumber

    override fun getPromotionalMessage(): String? = promotionalMessage

    override fun getIsFallback(): Boolean? = isFallback

    override fun getAcquirerMerchantId(): String? = acquirerMerchantId

    override fun getAcquirerTerminalId(): String? = acquirerTerminalId

    override fun getAccountType(): Int? = accountType

    override fun getCardBrandStr(): String? = cardBrandStr

    override fun getSignatureCapture(): ByteArray? = signatureCapture

    override fun getEmvAppLabel(): String? = emvAppLabel

    // Returns the list reference as stored. After a parcel round trip, this is the ArrayList that
    // getParcelableArrayList produced.
    override fun getCvmUsed(): List<CvmUsedData>? = cvmUsed

    override fun getCustomProprietaryTags(): CustomProcessingData? = customProprietaryTags

    // Returns 0, so no special content flags such as file descriptors are declared for this
    // object's parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the whole result as a single Bundle, so reading needs only one readBundle call and
    // key lookups. Each optional field is put only when non-null, and the reader relies on this by
    // treating a missing key as null. Key strings here must match the ones CREATOR reads exactly.
    // A mismatched key does not fail; the field just comes back as null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        // status has no null check because the constructor requires it. createFromParcel gives up
        // and returns null when this key is missing.
        bundle.putSerializable("status", status)
        // Primitive puts are guarded so that an absent key, not a stored 0, stands for null.
        // CREATOR checks containsKey before getLong for the same reason. For example, a null
        // currency leaves no key and reads back as null, not 0.
        if (currency != null) {
            bundle.putLong("currency", currency)
        }
        if (authorizedAmount != null) {
            // BigDecimal is Serializable, so amounts go through putSerializable and come back with
            // both value and scale. For example, 12.50 comes back as 12.50, not 12.5, which
            // matters because equals compares scale.
            bundle.putSerializable("authorizedAmount", authorizedAmount)
        }
        if (effectivePaymentMean != null) {
            bundle.putInt("effectivePaymentMean", effectivePaymentMean)
        }
        if (transactionId != null) {
            // On the reading side, getString already returns null for a missing key. The guard on
            // string fields just keeps null entries out of the Bundle.
            bundle.putString("transactionId", transactionId)
        }
        if (invoiceId != null) {
            bundle.putString("invoiceId", invoiceId)
        }
        if (actionCode != null) {
            bundle.putString("actionCode", actionCode)
        }
        if (cardType != null) {
            bundle.putInt("cardType", cardType)
        }
        if (productCodeId != null) {
            bundle.putString("productCodeId", productCodeId)
        }
        if (isOnlineTransaction != null) {
            // Booleans use the same key-presence scheme as ints. A missing key would otherwise
            // read back as false and lose the difference between false and unset.
            bundle.putBoolean("isOnlineTransaction", isOnlineTransaction)
        }
        if (cardBrand != null) {
            bundle.putInt("cardBrand", cardBrand)
        }
        if (acquirerCode != null) {
            bundle.putString("acquirerCode", acquirerCode)
        }
        if (additionalInformation != null) {
            bundle.putString("additionalInformation", additionalInformation)
        }
        if (timeStamp != null) {
            bundle.putString("timeStamp", timeStamp)
        }
        if (stan != null) {
            bundle.putString("stan", stan)
        }
        if (maskedPan != null) {
            bundle.putString("maskedPan", maskedPan)
        }
        if (retrievalReferenceNumber != null) {
            bundle.putString("retrievalReferenceNumber", retrievalReferenceNumber)
        }
        if (acquirerToken != null) {
            // The byte array is stored through putSerializable as one array object. CREATOR casts
            // the value it reads back to ByteArray, so the put and get types must stay the same.
            bundle.putSerializable("acquirerToken", acquirerToken)
        }
        if (expirationDate != null) {
            bundle.putString("expirationDate", expirationDate)
        }
        if (terminalId != null) {
            bundle.putString("terminalId", terminalId)
        }
        if (merchantId != null) {
            bundle.putString("merchantId", merchantId)
        }
        if (cashbackAmount != null) {
            bundle.putSerializable("cashbackAmount", cashbackAmount)
        }
        if (tipAmount != null) {
            bundle.putSerializable("tipAmount", tipAmount)
        }
        if (donationAmount != null) {
            bundle.putSerializable("donationAmount", donationAmount)
        }
        if (otherFeesAmount != null) {
            bundle.putSerializable("otherFeesAmount", otherFeesAmount)
        }
        if (ngoId != null) {
            bundle.putString("ngoId", ngoId)
        }
        if (issuerIdentificationNumber != null) {
            bundle.putString("issuerIdentificationNumber", issuerIdentificationNumber)
        }
        if (approvalCode != null) {
            bundle.putString("approvalCode", approvalCode)
        }
        if (amount != null) {
            bundle.putSerializable("amount", amount)
        }
        if (surchargeAmount != null) {
            bundle.putSerializable("surchargeAmount", surchargeAmount)
        }
        if (usedApplication != null) {
            // usedApplication is stored as a Parcelable. Its class has to be loadable by the class
            // loader that CREATOR passes to readBundle.
            bundle.putParcelable("usedApplication", usedApplication)
        }
        if (cashAmount != null) {
            bundle.putSerializable("cashAmount", cashAmount)
        }
        if (rawEmvCardAid != null) {
            // rawEmvCardAid, emvTvr, emvTsi, emvCvmResults and signatureCapture all follow this
            // same Serializable byte-array path, each under its own key.
            bundle.putSerializable("rawEmvCardAid", rawEmvCardAid)
        }
        if (emvPanSequenceNumber != null) {
            // The EMV integer fields, like the other ints, rely on the key being absent to mean
            // null. A real value of 0 is written and read back as 0.
            bundle.putInt("emvPanSequenceNumber", emvPanSequenceNumber)
        }
        if (emvAtc != null) {
            bundle.putInt("emvAtc", emvAtc)
        }
        if (emvTvr != null) {
            bundle.putSerializable("emvTvr", emvTvr)
        }
        if (emvTsi != null) {
            bundle.putSerializable("emvTsi", emvTsi)
        }
        if (emvCvmResults != null) {
            bundle.putSerializable("emvCvmResults", emvCvmResults)
        }
        if (motoType != null) {
            bundle.putInt("motoType", motoType)
        }
        if (customerId != null) {
            bundle.putString("customerId", customerId)
        }
        if (accountId != null) {
            bundle.putString("accountId", accountId)
        }
        if (customerStatus != null) {
            bundle.putInt("customerStatus", customerStatus)
        }
        if (receiptNumber != null) {
            bundle.putString("receiptNumber", receiptNumber)
        }
        if (installmentNumber != null) {
            bundle.putString("installmentNumber", installmentNumber)
        }
        if (promotionalMessage != null) {
            bundle.putString("promotionalMessage", promotionalMessage)
        }
        if (isFallback != null) {
            // isFallback is a nullable Boolean, so there are three states on the wire: key absent,
            // true, or false.
            bundle.putBoolean("isFallback", isFallback)
        }
        if (acquirerMerchantId != null) {
            bundle.putString("acquirerMerchantId", acquirerMerchantId)
        }
        if (acquirerTerminalId != null) {
            bundle.putString("acquirerTerminalId", acquirerTerminalId)
        }
        if (accountType != null) {
            bundle.putInt("accountType", accountType)
        }
        if (cardBrandStr != null) {
            bundle.putString("cardBrandStr", cardBrandStr)
        }
        if (signatureCapture != null) {
            bundle.putSerializable("signatureCapture", signatureCapture)
        }
        if (emvAppLabel != null) {
            bundle.putString("emvAppLabel", emvAppLabel)
        }
        if (cvmUsed != null) {
            // putParcelableArrayList takes an ArrayList, so any List is first copied into a new
            // one. The copy holds the same CvmUsedData element references. An empty list is still
            // written and reads back as an empty list, not null.
            bundle.putParcelableArrayList("cvmUsed", ArrayList(cvmUsed))
        }
        if (customProprietaryTags != null) {
            // customProprietaryTags is another Parcelable. It is read back with the same class
            // loader as usedApplication.
            bundle.putParcelable("customProprietaryTags", customProprietaryTags)
        }
        // The Bundle is written last, after every put, and it is the only thing this method writes
        // to the parcel. createFromParcel reads exactly one Bundle back.
        parcel.writeBundle(bundle)
    }

    // Accepts any TransactionResult, not just this class, and reads the other side only through
    // its getters. Each nullable field matches when both sides are null or when both are equal.
    // Byte arrays are compared by content with Arrays.equals, and lists element by element in
    // order. BigDecimal equality includes scale, so an amount of 1.0 against 1.00 gives false.
    override fun equals(other: Any?): Boolean {
        // The same reference returns true at once, without reading any field.
        if (other === this) {
            return true
        }
        if (other is TransactionResult) {
            val that: TransactionResult = other
            // The && chain stops at the first field that differs. The field order here matches
            // hashCode, which keeps the two easy to check against each other when a field is
            // added.
            return this.status == that.getStatus() &&
                    (if (this.currency == null) that.getCurrency() == null else this.currency == that.getCurrency()) &&
                    (if (this.authorizedAmount == null) that.getAuthorizedAmount() == null else this.authorizedAmount == that.getAuthorizedAmount()) &&
                    (if (this.effectivePaymentMean == null) that.getEffectivePaymentMean() == null else this.effectivePaymentMean == that.getEffectivePaymentMean()) &&
                    (if (this.transactionId == null) that.getTransactionId() == null else this.transactionId == that.getTransactionId()) &&
                    (if (this.invoiceId == null) that.getInvoiceId() == null else this.invoiceId == that.getInvoiceId()) &&
                    (if (this.actionCode == null) that.getActionCode() == null else this.actionCode == that.getActionCode()) &&
                    (if (this.cardType == null) that.getCardType() == null else this.cardType == that.getCardType()) &&
                    (if (this.productCodeId == null) that.getProductCodeId() == null else this.productCodeId == that.getProductCodeId()) &&
                    (if (this.isOnlineTransaction == null) that.getIsOnlineTransaction() == null else this.isOnlineTransaction == that.getIsOnlineTransaction()) &&
                    (if (this.cardBrand == null) that.getCardBrand() == null else this.cardBrand == that.getCardBrand()) &&
                    (if (this.acquirerCode == null) that.getAcquirerCode() == null else this.acquirerCode == that.getAcquirerCode()) &&
                    (if (this.additionalInformation == null) that.getAdditionalInformation() == null else this.additionalInformation == that.getAdditionalInformation()) &&
                    (if (this.timeStamp == null) that.getTimeStamp() == null else this.timeStamp == that.getTimeStamp()) &&
                    (if (this.stan == null) that.getStan() == null else this.stan == that.getStan()) &&
                    (if (this.maskedPan == null) that.getMaskedPan() == null else this.maskedPan == that.getMaskedPan()) &&
                    (if (this.retrievalReferenceNumber == null) that.getRetrievalReferenceNumber() == null else this.retrievalReferenceNumber == that.getRetrievalReferenceNumber()) &&
                    (if (this.acquirerToken == null) that.getAcquirerToken() == null else Arrays.equals(this.acquirerToken, that.getAcquirerToken())) &&
                    (if (this.expirationDate == null) that.getExpirationDate() == null else this.expirationDate == that.getExpirationDate()) &&
                    (if (this.terminalId == null) that.getTerminalId() == null else this.terminalId == that.getTerminalId()) &&
                    (if (this.merchantId == null) that.getMerchantId() == null else this.merchantId == that.getMerchantId()) &&
                    (if (this.cashbackAmount == null) that.getCashbackAmount() == null else this.cashbackAmount == that.getCashbackAmount()) &&
                    (if (this.tipAmount == null) that.getTipAmount() == null else this.tipAmount == that.getTipAmount()) &&
                    (if (this.donationAmount == null) that.getDonationAmount() == null else this.donationAmount == that.getDonationAmount()) &&
                    (if (this.otherFeesAmount == null) that.getOtherFeesAmount() == null else this.otherFeesAmount == that.getOtherFeesAmount()) &&
                    (if (this.ngoId == null) that.getNgoId() == null else this.ngoId == that.getNgoId()) &&
                    (if (this.issuerIdentificationNumber == null) that.getIssuerIdentificationNumber() == null else this.issuerIdentificationNumber == that.getIssuerIdentificationNumber()) &&
                    (if (this.approvalCode == null) that.getApprovalCode() == null else this.approvalCode == that.getApprovalCode()) &&
                    (if (this.amount == null) that.getAmount() == null else this.amount == that.getAmount()) &&
                    (if (this.surchargeAmount == null) that.getSurchargeAmount() == null else this.surchargeAmount == that.getSurchargeAmount()) &&
                    (if (this.usedApplication == null) that.getUsedApplication() == null else this.usedApplication == that.getUsedApplication()) &&
                    (if (this.cashAmount == null) that.getCashAmount() == null else this.cashAmount == that.getCashAmount()) &&
                    (if (this.rawEmvCardAid == null) that.getRawEmvCardAid() == null else Arrays.equals(this.rawEmvCardAid, that.getRawEmvCardAid())) &&
                    (if (this.emvPanSequenceNumber == null) that.getEmvPanSequenceNumber() == null else this.emvPanSequenceNumber == that.getEmvPanSequenceNumber()) &&
                    (if (this.emvAtc == null) that.getEmvAtc() == null else this.emvAtc == that.getEmvAtc()) &&
                    (if (this.emvTvr == null) that.getEmvTvr() == null else Arrays.equals(this.emvTvr, that.getEmvTvr())) &&
                    (if (this.emvTsi == null) that.getEmvTsi() == null else Arrays.equals(this.emvTsi, that.getEmvTsi())) &&
                    (if (this.emvCvmResults == null) that.getEmvCvmResults() == null else Arrays.equals(this.emvCvmResults, that.getEmvCvmResults())) &&
                    (if (this.motoType == null) that.getMotoType() == null else this.motoType == that.getMotoType()) &&
                    (if (this.customerId == null) that.getCustomerId() == null else this.customerId == that.getCustomerId()) &&
                    (if (this.accountId == null) that.getAccountId() == null else this.accountId == that.getAccountId()) &&
                    (if (this.customerStatus == null) that.getCustomerStatus() == null else this.customerStatus == that.getCustomerStatus()) &&
                    (if (this.receiptNumber == null) that.getReceiptNumber() == null else this.receiptNumber == that.getReceiptNumber()) &&
                    (if (this.installmentNumber == null) that.getInstallmentNumber() == null else this.installmentNumber == that.getInstallmentNumber()) &&
                    (if (this.promotionalMessage == null) that.getPromotionalMessage() == null else this.promotionalMessage == that.getPromotionalMessage()) &&
                    (if (this.isFallback == null) that.getIsFallback() == null else this.isFallback == that.getIsFallback()) &&
                    (if (this.acquirerMerchantId == null) that.getAcquirerMerchantId() == null else this.acquirerMerchantId == that.getAcquirerMerchantId()) &&
                    (if (this.acquirerTerminalId == null) that.getAcquirerTerminalId() == null else this.acquirerTerminalId == that.getAcquirerTerminalId()) &&
                    (if (this.accountType == null) that.getAccountType() == null else this.accountType == that.getAccountType()) &&
                    (if (this.cardBrandStr == null) that.getCardBrandStr() == null else this.cardBrandStr == that.getCardBrandStr()) &&
                    (if (this.signatureCapture == null) that.getSignatureCapture() == null else Arrays.equals(this.signatureCapture, that.getSignatureCapture())) &&
                    (if (this.emvAppLabel == null) that.getEmvAppLabel() == null else this.emvAppLabel == that.getEmvAppLabel()) &&
                    (if (this.cvmUsed == null) that.getCvmUsed() == null else this.cvmUsed == that.getCvmUsed()) &&
                    (if (this.customProprietaryTags == null) that.getCustomProprietaryTags() == null else this.customProprietaryTags == that.getCustomProprietaryTags())
        }
        // Anything that is not a TransactionResult, including null, is never equal.
        return false
    }

    // Mixes every field in the same order as equals. At each step the running value is multiplied
    // by 1000003 and the field's hash is xored in, and Int overflow simply wraps. Null fields add
    // 0. For example, starting from 1, the first multiplication gives 1000003, and then status's
    // hash is xored in. Fields that equals treats as equal give equal contributions here, so equal
    // results hash alike.
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // status is never null, so its hash is taken directly.
        h = h xor status.hashCode()
        h *= 1000003
        // Boxed numbers hash by value. For example, a currency of 5 adds the Long hash of 5, which
        // is 5, so two results holding the same currency contribute the same bits.
        h = h xor (if (currency == null) 0 else currency!!.hashCode())
        h *= 1000003
        // BigDecimal hashing includes scale, which matches equals treating 1.0 and 1.00 as
        // different.
        h = h xor (if (authorizedAmount == null) 0 else authorizedAmount.hashCode())
        h *= 1000003
        h = h xor (if (effectivePaymentMean == null) 0 else effectivePaymentMean!!.hashCode())
        h *= 1000003
        h = h xor (if (transactionId == null) 0 else transactionId.hashCode())
        h *= 1000003
        h = h xor (if (invoiceId == null) 0 else invoiceId.hashCode())
        h *= 1000003
        h = h xor (if (actionCode == null) 0 else actionCode.hashCode())
        h *= 1000003
        h = h xor (if (cardType == null) 0 else cardType!!.hashCode())
        h *= 1000003
        h = h xor (if (productCodeId == null) 0 else productCodeId.hashCode())
        h *= 1000003
        h = h xor (if (isOnlineTransaction == null) 0 else isOnlineTransaction!!.hashCode())
        h *= 1000003
        h = h xor (if (cardBrand == null) 0 else cardBrand!!.hashCode())
        h *= 1000003
        h = h xor (if (acquirerCode == null) 0 else acquirerCode.hashCode())
        h *= 1000003
        h = h xor (if (additionalInformation == null) 0 else additionalInformation.hashCode())
        h *= 1000003
        h = h xor (if (timeStamp == null) 0 else timeStamp.hashCode())
        h *= 1000003
        h = h xor (if (stan == null) 0 else stan.hashCode())
        h *= 1000003
        h = h xor (if (maskedPan == null) 0 else maskedPan.hashCode())
        h *= 1000003
        h = h xor (if (retrievalReferenceNumber == null) 0 else retrievalReferenceNumber.hashCode())
        h *= 1000003
        // Arrays.hashCode hashes the array's contents and returns 0 for null. So this line needs
        // no null check, and arrays with equal bytes hash alike, as the content comparison in
        // equals requires.
        h = h xor Arrays.hashCode(acquirerToken)
        h *= 1000003
        h = h xor (if (expirationDate == null) 0 else expirationDate.hashCode())
        h *= 1000003
        h = h xor (if (terminalId == null) 0 else terminalId.hashCode())
        h *= 1000003
        h = h xor (if (merchantId == null) 0 else merchantId.hashCode())
        h *= 1000003
        h = h xor (if (cashbackAmount == null) 0 else cashbackAmount.hashCode())
        h *= 1000003
        h = h xor (if (tipAmount == null) 0 else tipAmount.hashCode())
        h *= 1000003
        h = h xor (if (donationAmount == null) 0 else donationAmount.hashCode())
        h *= 1000003
        h = h xor (if (otherFeesAmount == null) 0 else otherFeesAmount.hashCode())
        h *= 1000003
        h = h xor (if (ngoId == null) 0 else ngoId.hashCode())
        h *= 1000003
        h = h xor (if (issuerIdentificationNumber == null) 0 else issuerIdentificationNumber.hashCode())
        h *= 1000003
        h = h xor (if (approvalCode == null) 0 else approvalCode.hashCode())
        h *= 1000003
        h = h xor (if (amount == null) 0 else amount.hashCode())
        h *= 1000003
        h = h xor (if (surchargeAmount == null) 0 else surchargeAmount.hashCode())
        h *= 1000003
        // usedApplication, cvmUsed and customProprietaryTags use their own hashCode, which has to
        // agree with the equals those types provide for the comparisons above.
        h = h xor (if (usedApplication == null) 0 else usedApplication.hashCode())
        h *= 1000003
        h = h xor (if (cashAmount == null) 0 else cashAmount.hashCode())
        h *= 1000003
        h = h xor Arrays.hashCode(rawEmvCardAid)
        h *= 1000003
        h = h xor (if (emvPanSequenceNumber == null) 0 else emvPanSequenceNumber!!.hashCode())
        h *= 1000003
        h = h xor (if (emvAtc == null) 0 else emvAtc!!.hashCode())
        h *= 1000003
        h = h xor Arrays.hashCode(emvTvr)
        h *= 1000003
        h = h xor Arrays.hashCode(emvTsi)
        h *= 1000003
        h = h xor Arrays.hashCode(emvCvmResults)
        h *= 1000003
        h = h xor (if (motoType == null) 0 else motoType!!.hashCode())
        h *= 1000003
        h = h xor (if (customerId == null) 0 else customerId.hashCode())
        h *= 1000003
        h = h xor (if (accountId == null) 0 else accountId.hashCode())
        h *= 1000003
        h = h xor (if (customerStatus == null) 0 else customerStatus!!.hashCode())
        h *= 1000003
        h = h xor (if (receiptNumber == null) 0 else receiptNumber.hashCode())
        h *= 1000003
        h = h xor (if (installmentNumber == null) 0 else installmentNumber.hashCode())
        h *= 1000003
        h = h xor (if (promotionalMessage == null) 0 else promotionalMessage.hashCode())
        h *= 1000003
        h = h xor (if (isFallback == null) 0 else isFallback!!.hashCode())
        h *= 1000003
        h = h xor (if (acquirerMerchantId == null) 0 else acquirerMerchantId.hashCode())
        h *= 1000003
        h = h xor (if (acquirerTerminalId == null) 0 else acquirerTerminalId.hashCode())
        h *= 1000003
        h = h xor (if (accountType == null) 0 else accountType!!.hashCode())
        h *= 1000003
        h = h xor (if (cardBrandStr == null) 0 else cardBrandStr.hashCode())
        h *= 1000003
        h = h xor Arrays.hashCode(signatureCapture)
        h *= 1000003
        h = h xor (if (emvAppLabel == null) 0 else emvAppLabel.hashCode())
        h *= 1000003
        // A List hash depends on element order, which matches the order-sensitive list comparison
        // in equals.
        h = h xor (if (cvmUsed == null) 0 else cvmUsed.hashCode())
        h *= 1000003
        h = h xor if (customProprietaryTags == null) 0 else customProprietaryTags.hashCode()
        // The result depends on the order of these steps. Reordering them changes every hash value
        // but keeps hash and equals consistent, as long as every field is still included.
        return h
    }

    // Builds one line of text listing every field in declaration order under the TransactionResult
    // name. Each value is appended through string concatenation, so null fields print as null.
    override fun toString(): String {
        return "TransactionResult{" +
                "status=" + status +
                ", currency=" + currency +
                ", authorizedAmount=" + authorizedAmount +
                ", effectivePaymentMean=" + effectivePaymentMean +
                ", transactionId=" + transactionId +
                ", invoiceId=" + invoiceId +
                ", actionCode=" + actionCode +
                ", cardType=" + cardType +
                ", productCodeId=" + productCodeId +
                ", isOnlineTransaction=" + isOnlineTransaction +
                ", cardBrand=" + cardBrand +
                ", acquirerCode=" + acquirerCode +
                ", additionalInformation=" + additionalInformation +
                ", timeStamp=" + timeStamp +
                ", stan=" + stan +
                ", maskedPan=" + maskedPan +
                ", retrievalReferenceNumber=" + retrievalReferenceNumber +
                ", acquirerToken=" + acquirerToken +
                ", expirationDate=" + expirationDate +
                ", terminalId=" + terminalId +
                ", merchantId=" + merchantId +
                ", cashbackAmount=" + cashbackAmount +
                ", tipAmount=" + tipAmount +
                ", donationAmount=" + donationAmount +
                ", otherFeesAmount=" + otherFeesAmount +
                ", ngoId=" + ngoId +
                ", issuerIdentificationNumber=" + issuerIdentificationNumber +
                ", approvalCode=" + approvalCode +
                ", amount=" + amount +
                ", surchargeAmount=" + surchargeAmount +
                ", usedApplication=" + usedApplication +
                ", cashAmount=" + cashAmount +
                ", rawEmvCardAid=" + rawEmvCardAid +
                ", emvPanSequenceNumber=" + emvPanSequenceNumber +
                ", emvAtc=" + emvAtc +
                ", emvTvr=" + emvTvr +
                ", emvTsi=" + emvTsi +
                ", emvCvmResults=" + emvCvmResults +
                ", motoType=" + motoType +
                ", customerId=" + customerId +
                ", accountId=" + accountId +
                ", customerStatus=" + customerStatus +
                ", receiptNumber=" + receiptNumber +
                ", installmentNumber=" + installmentNumber +
                ", promotionalMessage=" + promotionalMessage +
                ", isFallback=" + isFallback +
                ", acquirerMerchantId=" + acquirerMerchantId +
                ", acquirerTerminalId=" + acquirerTerminalId +
                ", accountType=" + accountType +
                ", cardBrandStr=" + cardBrandStr +
                ", signatureCapture=" + signatureCapture +
                ", emvAppLabel=" + emvAppLabel +
                ", cvmUsed=" + cvmUsed +
                ", customProprietaryTags=" + customProprietaryTags +
                "}"
    }

    // A mutable collector for a TransactionResult. Every field starts as null, each setter
    // overwrites one field and returns this for chaining, and build() turns the current values
    // into a new immutable result. Calling build() again after more setter calls gives a separate
    // object. Results built earlier only see later changes through arrays or lists they share with
    // the builder.
    class Builder : TransactionResult.Builder() {
        /**
         * status is nullable here only so that build() can detect that it was never set.
         */
        private var status: TransactionStatus? = null
        private var currency: Long? = null
        private var authorizedAmount: BigDecimal? = null
        private var effectivePaymentMean: Int? = null
        private var transactionId: String? = null
        private var invoiceId: String? = null
        private var actionCode: String? = null
        private var cardType: Int? = null
        private var productCodeId: String? = null
        private var isOnlineTransaction: Boolean? = null
        private var cardBrand: Int? = null
        private var acquirerCode: String? = null
        private var additionalInformation: String? = null
        private var timeStamp: String? = null
        private var stan: String? = null
        private var maskedPan: String? = null
        private var retrievalReferenceNumber: String? = null
        /**
         * The builder holds array references exactly as the setters received them. build() passes
         * those same references to the result.
         */
        private var acquirerToken: ByteArray? = null
        private var expirationDate: String? = null
        private var terminalId: String? = null
        private var merchantId: String? = null
        private var cashbackAmount: BigDecimal? = null
        private var tipAmount: BigDecimal? = null
        private var donationAmount: BigDecimal? = null
        private var otherFeesAmount: BigDecimal? = null
        private var ngoId: String? = null
        private var issuerIdentificationNumber: String? = null
        private var approvalCode: String? = null
        private var amount: BigDecimal? = null
        private var surchargeAmount: BigDecimal? = null
        private var usedApplication: UsedApplication? = null
        private var cashAmount: BigDecimal? = null
        private var rawEmvCardAid: ByteArray? = null
        private var emvPanSequenceNumber: Int? = null
        private var emvAtc: Int? = null
        private var emvTvr: ByteArray? = null
        private var emvTsi: ByteArray? = null
        private var emvCvmResults: ByteArray? = null
        private var motoType: Int? = null
        private var customerId: String? = null
        private var accountId: String? = null
        private var customerStatus: Int? = null
        private var receiptNumber: String? = null
        private var installmentNumber: String? = null
        private var promotionalMessage: String? = null
        private var isFallback: Boolean? = null
        private var acquirerMerchantId: String? = null
        private var acquirerTerminalId: String? = null
        private var accountType: Int? = null
        private var cardBrandStr: String? = null
        private var signatureCapture: ByteArray? = null
        private var emvAppLabel: String? = null
        /**
         * The list is held by reference and is not copied until writeToParcel wraps it in an
         * ArrayList.
         */
        private var cvmUsed: List<CvmUsedData>? = null
        private var customProprietaryTags: CustomProcessingData? = null

        /**
         * Passing null clears a value set earlier. For status, that makes the next build() throw.
         */
        override fun setStatus(value: TransactionStatus?): TransactionResult.Builder {
            this.status = value
            return this
        }

        override fun setCurrency(value: Long?): TransactionResult.Builder {
            this.currency = value
            return this
        }

        override fun setAuthorizedAmount(value: BigDecimal?): TransactionResult.Builder {
            this.authorizedAmount = value
            return this
        }

        override fun setEffectivePaymentMean(value: Int?): TransactionResult.Builder {
            this.effectivePaymentMean = value
            return this
        }

        override fun setTransactionId(value: String?): TransactionResult.Builder {
            this.transactionId = value
            return this
        }

        override fun setInvoiceId(value: String?): TransactionResult.Builder {
            this.invoiceId = value
            return this
        }

        override fun setActionCode(value: String?): TransactionResult.Builder {
            this.actionCode = value
            return this
        }

        override fun setCardType(value: Int?): TransactionResult.Builder {
            this.cardType = value
            return this
        }

        override fun setProductCodeId(value: String?): TransactionResult.Builder {
            this.productCodeId = value
            return this
        }

        override fun setIsOnlineTransaction(value: Boolean?): TransactionResult.Builder {
            this.isOnlineTransaction = value
            return this
        }

        override fun setCardBrand(value: Int?): TransactionResult.Builder {
            this.cardBrand = value
            return this
        }

        override fun setAcquirerCode(value: String?): TransactionResult.Builder {
            this.acquirerCode = value
            return this
        }

        /**
         * Setters can be called in any order and any number of times, and the last value wins.
         * Each one writes only its own field.
         */
        override fun setTimeStamp(value: String?): TransactionResult.Builder {
            this.timeStamp = value
            return this
        }

        override fun setAdditionalInformation(value: String?): TransactionResult.Builder {
            this.additionalInformation = value
            return this
        }

        override fun setStan(value: String?): TransactionResult.Builder {
            this.stan = value
            return this
        }

        override fun setMaskedPan(value: String?): TransactionResult.Builder {
            this.maskedPan = value
            return this
        }

        override fun setRetrievalReferenceNumber(value: String?): TransactionResult.Builder {
            this.retrievalReferenceNumber = value
            return this
        }

        override fun setExpirationDate(value: String?): TransactionResult.Builder {
            this.expirationDate = value
            return this
        }

        /**
         * Keeps the array reference as given, so the caller, this builder and any result built
         * from it all point at the same array.
         */
        override fun setAcquirerToken(value: ByteArray?): TransactionResult.Builder {
            this.acquirerToken = value
            return this
        }

        override fun setTerminalId(value: String?): TransactionResult.Builder {
            this.terminalId = value
            return this
        }

        override fun setMerchantId(value: String?): TransactionResult.Builder {
            this.merchantId = value
            return this
        }

        override fun setTipAmount(value: BigDecimal?): TransactionResult.Builder {
            this.tipAmount = value
            return this
        }

        override fun setCashbackAmount(value: BigDecimal?): TransactionResult.Builder {
            this.cashbackAmount = value
            return this
        }

        override fun setDonationAmount(value: BigDecimal?): TransactionResult.Builder {
            this.donationAmount = value
            return this
        }

        override fun setOtherFeesAmount(value: BigDecimal?): TransactionResult.Builder {
            this.otherFeesAmount = value
            return this
        }

        override fun setNgoId(value: String?): TransactionResult.Builder {
            this.ngoId = value
            return this
        }

        override fun setIssuerIdentificationNumber(value: String?): TransactionResult.Builder {
            this.issuerIdentificationNumber = value
            return this
        }

        override fun setApprovalCode(value: String?): TransactionResult.Builder {
            this.approvalCode = value
            return this
        }

        override fun setAmount(value: BigDecimal?): TransactionResult.Builder {
            this.amount = value
            return this
        }

        override fun setSurchargeAmount(value: BigDecimal?): TransactionResult.Builder {
            this.surchargeAmount = value
            return this
        }

        override fun setUsedApplication(value: UsedApplication?): TransactionResult.Builder {
            this.usedApplication = value
            return this
        }

        override fun setCashAmount(value: BigDecimal?): TransactionResult.Builder {
            this.cashAmount = value
            return this
        }

        override fun setRawEmvCardAid(value: ByteArray?): TransactionResult.Builder {
            this.rawEmvCardAid = value
            return this
        }

        override fun setEmvPanSequenceNumber(value: Int?): TransactionResult.Builder {
            this.emvPanSequenceNumber = value
            return this
        }

        override fun setEmvAtc(value: Int?): TransactionResult.Builder {
            this.emvAtc = value
            return this
        }

        override fun setEmvTvr(value: ByteArray?): TransactionResult.Builder {
            this.emvTvr = value
            return this
        }

        override fun setEmvTsi(value: ByteArray?): TransactionResult.Builder {
            this.emvTsi = value
            return this
        }

        override fun setEmvCvmResults(value: ByteArray?): TransactionResult.Builder {
            this.emvCvmResults = value
            return this
        }

        override fun setMotoType(value: Int?): TransactionResult.Builder {
            this.motoType = value
            return this
        }

        override fun setCustomerId(value: String?): TransactionResult.Builder {
            this.customerId = value
            return this
        }

        override fun setAccountId(value: String?): TransactionResult.Builder {
            this.accountId = value
            return this
        }

        override fun setCustomerStatus(value: Int?): TransactionResult.Builder {
            this.customerStatus = value
            return this
        }

        override fun setReceiptNumber(value: String?): TransactionResult.Builder {
            this.receiptNumber = value
            return this
        }

        override fun setInstallmentNumber(value: String?): TransactionResult.Builder {
            this.installmentNumber = value
            return this
        }

        override fun setPromotionalMessage(value: String?): TransactionResult.Builder {
            this.promotionalMessage = value
            return this
        }

        override fun setIsFallback(value: Boolean?): TransactionResult.Builder {
            this.isFallback = value
            return this
        }

        override fun setAcquirerMerchantId(value: String?): TransactionResult.Builder {
            this.acquirerMerchantId = value
            return this
        }

        override fun setAcquirerTerminalId(value: String?): TransactionResult.Builder {
            this.acquirerTerminalId = value
            return this
        }

        override fun setAccountType(value: Int?): TransactionResult.Builder {
            this.accountType = value
            return this
        }

        override fun setCardBrandStr(value: String?): TransactionResult.Builder {
            this.cardBrandStr = value
            return this
        }

        override fun setSignatureCapture(value: ByteArray?): TransactionResult.Builder {
            this.signatureCapture = value
            return this
        }

        override fun setEmvAppLabel(value: String?): TransactionResult.Builder {
            this.emvAppLabel = value
            return this
        }

        /**
         * Stores the list reference. Later changes to that list by the caller are visible to
         * results built from it until they are parceled.
         */
        override fun setCvmUsed(value: List<CvmUsedData>?): TransactionResult.Builder {
            this.cvmUsed = value
            return this
        }

        override fun setCustomProprietaryTags(value: CustomProcessingData?): TransactionResult.Builder {
            this.customProprietaryTags = value
            return this
        }

        /**
         * Checks the required fields before constructing anything, and status is the only one. For
         * example, with status unset, missing becomes " status" and the exception message reads
         * "Missing required properties: status". Collecting names into one string lets other
         * required fields add their names to the same message. No state is changed when the check
         * fails.
         */
        override fun build(): TransactionResult {
            var missing = ""
            if (this.status == null) {
                missing += " status"
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            // Arguments are positional and must follow the constructor's parameter order exactly.
            // The status!! cannot fail here because the check above has already thrown when status
            // was null.
            return Bundle_TransactionResult(
                status!!,
                currency,
                authorizedAmount,
                effectivePaymentMean,
                transactionId,
                invoiceId,
                actionCode,
                cardType,
                productCodeId,
                isOnlineTransaction,
                cardBrand,
                acquirerCode,
                additionalInformation,
                timeStamp,
                stan,
                maskedPan,
                retrievalReferenceNumber,
                acquirerToken,
                expirationDate,
                terminalId,
                merchantId,
                cashbackAmount,
                tipAmount,
                donationAmount,
                otherFeesAmount,
                ngoId,
                issuerIdentificationNumber,
                approvalCode,
                amount,
                surchargeAmount,
                usedApplication,
                cashAmount,
                rawEmvCardAid,
                emvPanSequenceNumber,
                emvAtc,
                emvTvr,
                emvTsi,
                emvCvmResults,
                motoType,
                customerId,
                accountId,
                customerStatus,
                receiptNumber,
                installmentNumber,
                promotionalMessage,
                isFallback,
                acquirerMerchantId,
                acquirerTerminalId,
                accountType,
                cardBrandStr,
                signatureCapture,
                emvAppLabel,
                cvmUsed,
                customProprietaryTags
            )
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TransactionResult> = object : Parcelable.Creator<TransactionResult> {
            // Reads the single Bundle written by writeToParcel and rebuilds the result. Returns
            // null instead of throwing when the parcel holds no Bundle or the Bundle lacks a
            // status.
            override fun createFromParcel(parcel: Parcel): TransactionResult? {
                // TransactionResult's class loader is handed to the Bundle so that the Parcelable
                // and Serializable values inside, such as UsedApplication, CvmUsedData and
                // CustomProcessingData, can be loaded when they are read.
                val bundle = parcel.readBundle(TransactionResult::class.java.classLoader)
                return if (bundle != null) {
                    // A parcel without a status cannot be restored
                    val status = bundle.getSerializable("status") as TransactionStatus? ?: return null
                    // Ints, longs and booleans are read only when their key exists, because their
                    // getters return 0 or false for a missing key and null has to survive the
                    // round trip. Strings, serializables and parcelables return null by themselves
                    // when their key is absent. For example, a result written with cardType unset
                    // has no cardType key, so cardType reads back as null rather than 0.
                    Bundle_TransactionResult(
                        status,
                        if (bundle.containsKey("currency")) bundle.getLong("currency") else null,
                        bundle.getSerializable("authorizedAmount") as BigDecimal?,
                        if (bundle.containsKey("effectivePaymentMean")) bundle.getInt("effectivePaymentMean") else null,
                        bundle.getString("transactionId"),
                        bundle.getString("invoiceId"),
                        bundle.getString("actionCode"),
                        if (bundle.containsKey("cardType")) bundle.getInt("cardType") else null,
                        bundle.getString("productCodeId"),
                        if (bundle.containsKey("isOnlineTransaction")) bundle.getBoolean("isOnlineTransaction") else null,
                        if (bundle.containsKey("cardBrand")) bundle.getInt("cardBrand") else null,
                        bundle.getString("acquirerCode"),
                        bundle.getString("additionalInformation"),
                        bundle.getString("timeStamp"),
                        bundle.getString("stan"),
                        bundle.getString("maskedPan"),
                        bundle.getString("retrievalReferenceNumber"),
                        bundle.getSerializable("acquirerToken") as ByteArray?,
                        bundle.getString("expirationDate"),
                        bundle.getString("terminalId"),
                        bundle.getString("merchantId"),
                        bundle.getSerializable("cashbackAmount") as BigDecimal?,
                        bundle.getSerializable("tipAmount") as BigDecimal?,
                        bundle.getSerializable("donationAmount") as BigDecimal?,
                        bundle.getSerializable("otherFeesAmount") as BigDecimal?,
                        bundle.getString("ngoId"),
                        bundle.getString("issuerIdentificationNumber"),
                        bundle.getString("approvalCode"),
                        bundle.getSerializable("amount") as BigDecimal?,
                        bundle.getSerializable("surchargeAmount") as BigDecimal?,
                        bundle.getParcelable<UsedApplication>("usedApplication"),
                        bundle.getSerializable("cashAmount") as BigDecimal?,
                        bundle.getSerializable("rawEmvCardAid") as ByteArray?,
                        if (bundle.containsKey("emvPanSequenceNumber")) bundle.getInt("emvPanSequenceNumber") else null,
                        if (bundle.containsKey("emvAtc")) bundle.getInt("emvAtc") else null,
                        bundle.getSerializable("emvTvr") as ByteArray?,
                        bundle.getSerializable("emvTsi") as ByteArray?,
                        bundle.getSerializable("emvCvmResults") as ByteArray?,
                        if (bundle.containsKey("motoType")) bundle.getInt("motoType") else null,
                        bundle.getString("customerId"),
                        bundle.getString("accountId"),
                        if (bundle.containsKey("customerStatus")) bundle.getInt("customerStatus") else null,
                        bundle.getString("receiptNumber"),
                        bundle.getString("installmentNumber"),
                        bundle.getString("promotionalMessage"),
                        if (bundle.containsKey("isFallback")) bundle.getBoolean("isFallback") else null,
                        bundle.getString("acquirerMerchantId"),
                        bundle.getString("acquirerTerminalId"),
                        if (bundle.containsKey("accountType")) bundle.getInt("accountType") else null,
                        bundle.getString("cardBrandStr"),
                        bundle.getSerializable("signatureCapture") as ByteArray?,
                        bundle.getString("emvAppLabel"),
                        bundle.getParcelableArrayList<CvmUsedData>("cvmUsed"),
                        bundle.getParcelable<CustomProcessingData>("customProprietaryTags")
                    )
                } else null
            }

            // Returns an array of the requested size filled with nulls, for the platform to fill
            // with results made by createFromParcel.
            override fun newArray(size: Int): Array<TransactionResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries an optional PrinterStatus and two optional flags, printingState and noPaperState, across
 * processes. writeToParcel puts the status through putSerializable and each flag only when it is
 * non-null, so one Bundle holds up to three keys. CREATOR restores all three, and the Builder
 * assembles the same object without checks.
 */
package com.alnolix.sdk.device.printer.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * PrinterStateResult sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_PrinterStateResult(
    private val status: PrinterStatus?,
    private val printingState: Boolean?,
    private val noPaperState: Boolean?
) : PrinterStateResult() {

    override fun getStatus(): PrinterStatus? = status

    override fun getPrintingState(): Boolean? = printingState

    override fun getNoPaperState(): Boolean? = noPaperState

    /**
     * Each of the three values is compared through PrinterStateResult getters, so any
     * implementation with the same values is equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is PrinterStateResult
            && status == other.getStatus()
            && printingState == other.getPrintingState()
            && noPaperState == other.getNoPaperState())

    /**
     * Runs three rounds of multiplying by 1000003, wrapping on Int overflow, and then xoring in a
     * field hash: 0 for null, 1231 for true and 1237 for false.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (status?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (printingState?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (noPaperState?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "PrinterStateResult{" +
            "status=$status" +
            ", printingState=$printingState" +
            ", noPaperState=$noPaperState" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putSerializable("status", status)
        printingState?.let { bundle.putBoolean("printingState", it) }
        // The two flags are written independently, so printingState true with noPaperState null
        // writes only the status and printingState keys.
        noPaperState?.let { bundle.putBoolean("noPaperState", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrinterStateResult> {
            override fun createFromParcel(parcel: Parcel): PrinterStateResult? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(PrinterStateResult::class.java.classLoader)?.let {
                    // containsKey on each flag keeps a missing flag null, and a present false
                    // reads back as false.
                    return Bundle_PrinterStateResult(
                        status = it.getSerializable("status") as PrinterStatus?,
                        printingState = if (it.containsKey("printingState")) it.getBoolean("printingState") else null,
                        noPaperState = if (it.containsKey("noPaperState")) it.getBoolean("noPaperState") else null
                    )
                }
                // Reached only when readBundle returns null.
                return null
            }

            override fun newArray(size: Int): Array<PrinterStateResult?> = arrayOfNulls(size)
        }
    }

    class Builder : PrinterStateResult.Builder() {
        private var status: PrinterStatus? = null
        private var printingState: Boolean? = null
        private var noPaperState: Boolean? = null

        override fun setStatus(value: PrinterStatus?): PrinterStateResult.Builder = apply { status = value }

        override fun setPrintingState(value: Boolean?): PrinterStateResult.Builder = apply { printingState = value }

        override fun setNoPaperState(value: Boolean?): PrinterStateResult.Builder = apply { noPaperState = value }

        /**
         * build never validates, so any mix of null and set values can be built.
         */
        override fun build(): PrinterStateResult {
            return Bundle_PrinterStateResult(
                status = status,
                printingState = printingState,
                noPaperState = noPaperState
            )
        }
    }
}

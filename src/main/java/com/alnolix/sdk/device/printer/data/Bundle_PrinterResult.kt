/*
 * Carries an optional PrinterStatus and an optional printingState flag across processes, and
 * PrinterEventListener passes it to onPrinterEvent. writeToParcel puts the status through
 * putSerializable and writes the flag as a Boolean only when it is present. CREATOR restores both,
 * and the Builder assembles the same object without checks.
 */
package com.alnolix.sdk.device.printer.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * PrinterResult sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_PrinterResult(
    private val status: PrinterStatus?,
    private val printingState: Boolean?
) : PrinterResult() {

    override fun getStatus(): PrinterStatus? = status

    override fun getPrintingState(): Boolean? = printingState

    /**
     * Compares through PrinterResult getters, so any PrinterResult with the same two values is
     * equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is PrinterResult
            && status == other.getStatus()
            && printingState == other.getPrintingState())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (status?.hashCode() ?: 0)
        h *= 1000003
        // Example with status null and printingState true: 1000003 squared wraps in Int to
        // -721379959, and xoring in Boolean true's hash 1231 gives -721381050.
        h = h xor (printingState?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "PrinterResult{" +
            "status=$status" +
            ", printingState=$printingState" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putSerializable("status", status)
        // Leaving out the key for null lets the reader's containsKey check return null, because
        // getBoolean alone would read a missing flag as false.
        printingState?.let { bundle.putBoolean("printingState", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrinterResult> {
            override fun createFromParcel(parcel: Parcel): PrinterResult? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(PrinterResult::class.java.classLoader)?.let {
                    return Bundle_PrinterResult(
                        status = it.getSerializable("status") as PrinterStatus?,
                        printingState = if (it.containsKey("printingState")) it.getBoolean("printingState") else null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<PrinterResult?> = arrayOfNulls(size)
        }
    }

    class Builder : PrinterResult.Builder() {
        private var status: PrinterStatus? = null
        private var printingState: Boolean? = null

        override fun setStatus(value: PrinterStatus?): PrinterResult.Builder = apply { status = value }

        override fun setPrintingState(value: Boolean?): PrinterResult.Builder = apply { printingState = value }

        /**
         * build copies the values as set, so it never throws and both values may be null.
         */
        override fun build(): PrinterResult {
            return Bundle_PrinterResult(
                status = status,
                printingState = printingState
            )
        }
    }
}

/*
 * Carries an optional PrinterStatus and an optional printingWidth across processes. writeToParcel
 * puts the status through putSerializable and writes the width as an Int only when it is present.
 * CREATOR restores both, and the Builder assembles the same object in-process without checks.
 */
package com.alnolix.sdk.device.printer.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * PrinterConfigResult sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_PrinterConfigResult(
    private val status: PrinterStatus?,
    private val printingWidth: Int?
) : PrinterConfigResult() {

    override fun getStatus(): PrinterStatus? = status

    override fun getPrintingWidth(): Int? = printingWidth

    /**
     * Compares through PrinterConfigResult getters, so any implementation with equal values is
     * equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is PrinterConfigResult
            && status == other.getStatus()
            && printingWidth == other.getPrintingWidth())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (status?.hashCode() ?: 0)
        h *= 1000003
        // Example with status null and printingWidth 100: 1000003 squared wraps in Int to
        // -721379959, and xoring in 100 gives -721379859.
        h = h xor (printingWidth?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "PrinterConfigResult{" +
            "status=$status" +
            ", printingWidth=$printingWidth" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putSerializable("status", status)
        // A null width writes no key, and the reader's containsKey check turns that back into null
        // rather than 0.
        printingWidth?.let { bundle.putInt("printingWidth", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrinterConfigResult> {
            override fun createFromParcel(parcel: Parcel): PrinterConfigResult? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(PrinterConfigResult::class.java.classLoader)?.let {
                    // The cast keeps a null status null, while a value of another type under
                    // "status" throws ClassCastException.
                    return Bundle_PrinterConfigResult(
                        status = it.getSerializable("status") as PrinterStatus?,
                        printingWidth = if (it.containsKey("printingWidth")) it.getInt("printingWidth") else null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<PrinterConfigResult?> = arrayOfNulls(size)
        }
    }

    class Builder : PrinterConfigResult.Builder() {
        private var status: PrinterStatus? = null
        private var printingWidth: Int? = null

        override fun setStatus(value: PrinterStatus?): PrinterConfigResult.Builder = apply { status = value }

        override fun setPrintingWidth(value: Int?): PrinterConfigResult.Builder = apply { printingWidth = value }

        /**
         * build copies the values as set, so unset ones stay null and it never throws.
         */
        override fun build(): PrinterConfigResult {
            return Bundle_PrinterConfigResult(
                status = status,
                printingWidth = printingWidth
            )
        }
    }
}

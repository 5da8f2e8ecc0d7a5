/*
 * Carries one optional PrinterStatus across processes inside a Bundle. writeToParcel stores it
 * through putSerializable, CREATOR reads it and casts it back, and the Builder assembles the same
 * object in-process.
 */
package com.alnolix.sdk.device.printer.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * PrinterRequest sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_PrinterRequest(
    private val status: PrinterStatus?
) : PrinterRequest() {

    override fun getStatus(): PrinterStatus? = status

    /**
     * equals accepts any PrinterRequest and compares it by getStatus.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is PrinterRequest
            && status == other.getStatus())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // With a single field the hash is 1000003 xor the status hash, or exactly 1000003 when
        // status is null.
        h = h xor (status?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "PrinterRequest{" +
            "status=$status" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        // A null status is stored as a null entry and comes back null through getSerializable and
        // the nullable cast.
        bundle.putSerializable("status", status)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrinterRequest> {
            override fun createFromParcel(parcel: Parcel): PrinterRequest? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(PrinterRequest::class.java.classLoader)?.let {
                    return Bundle_PrinterRequest(
                        status = it.getSerializable("status") as PrinterStatus?
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<PrinterRequest?> = arrayOfNulls(size)
        }
    }

    class Builder : PrinterRequest.Builder() {
        private var status: PrinterStatus? = null

        override fun setStatus(value: PrinterStatus?): PrinterRequest.Builder = apply { status = value }

        /**
         * build performs no checks, so a request with no status can be built and sent.
         */
        override fun build(): PrinterRequest {
            return Bundle_PrinterRequest(
                status = status
            )
        }
    }
}

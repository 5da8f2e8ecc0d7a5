/*
 * Carries one optional SurveyStatus across processes inside a Bundle. writeToParcel stores the
 * status with putSerializable, CREATOR reads it and casts it back, and the Builder's autoBuild
 * assembles the same object in-process.
 */
package com.alnolix.sdk.customerscreen.survey.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * SurveyRequest sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_SurveyRequest(
    private val status: SurveyStatus?
) : SurveyRequest() {

    override fun getStatus(): SurveyStatus? = status

    override fun equals(other: Any?): Boolean = this === other || (other is SurveyRequest
            && status == other.getStatus())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // SurveyStatus is an enum, and an enum's hashCode is identity-based. The hash therefore
        // holds within one process but can differ between processes. A null status gives 1000003.
        h = h xor (status?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "SurveyRequest{" +
            "status=$status" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        // A null status is stored as a null entry, so getSerializable returns null and the cast to
        // SurveyStatus? keeps it null.
        bundle.putSerializable("status", status)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveyRequest> {
            override fun createFromParcel(parcel: Parcel): SurveyRequest? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(SurveyRequest::class.java.classLoader)?.let {
                    // A value of another type under "status" makes this cast throw
                    // ClassCastException instead of returning null.
                    return Bundle_SurveyRequest(
                        status = it.getSerializable("status") as SurveyStatus?
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<SurveyRequest?> = arrayOfNulls(size)
        }
    }

    class Builder : SurveyRequest.Builder() {
        private var status: SurveyStatus? = null

        override fun setStatus(value: SurveyStatus?): SurveyRequest.Builder = apply { status = value }

        override fun autoBuild(): SurveyRequest {
            return Bundle_SurveyRequest(
                status = status
            )
        }
    }
}

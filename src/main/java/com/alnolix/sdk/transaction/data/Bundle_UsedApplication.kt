/*
 * Records a service class name with an integer application identifier and sends them through a
 * Parcel as a Bundle keyed by the field names. CREATOR restores the pair and returns null if the
 * Bundle or the name is missing. The Builder refuses to build until both fields have been set.
 * equals and hashCode compare both fields, so any UsedApplication with the same pair is equal.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_UsedApplication(
        private val serviceClassName: String,
        private val applicationIdentifier: Int
) : UsedApplication() {

    override fun getServiceClassName(): String = serviceClassName
    override fun getApplicationIdentifier(): Int = applicationIdentifier

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UsedApplication> {
            override fun createFromParcel(parcel: Parcel): UsedApplication? {
                // Only the name is checked here. An absent "applicationIdentifier" reads back as 0
                // and is accepted.
                parcel.readBundle(UsedApplication::class.java.classLoader)?.let {
                    return Bundle_UsedApplication(
                            serviceClassName = it.getString("serviceClassName") ?: return null,
                            applicationIdentifier = it.getInt("applicationIdentifier")
                    )
                }

                return null
            }

            override fun newArray(size: Int): Array<UsedApplication?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The other object only has to be a UsedApplication, not this class, and both fields must
     * match.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is UsedApplication
            && serviceClassName == other.serviceClassName
            && applicationIdentifier == other.applicationIdentifier)

    /**
     * For name hash N and identifier 3, h becomes ((1 * 1000003) xor N) * 1000003 xor 3, since an
     * Int hashes to itself and overflow wraps.
     */
    override fun hashCode(): Int {
        var h = 1
        h = h * 1000003
        h = h xor serviceClassName.hashCode()
        h = h * 1000003
        h = h xor applicationIdentifier.hashCode()

        return h
    }

    override fun toString() = "UsedApplication{" +
            "serviceClassName=$serviceClassName" +
            ", applicationIdentifier=$applicationIdentifier" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putString("serviceClassName", serviceClassName)
        bundle.putInt("applicationIdentifier", applicationIdentifier)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    /**
     * UsedApplication.Builder is an interface here, since no constructor call follows it, whereas
     * the other builders extend a class.
     */
    class Builder : UsedApplication.Builder {
        /**
         * Nullable so build can detect an identifier that was never set, since
         * setApplicationIdentifier accepts only a non-null Int.
         */
        private var applicationIdentifier: Int? = null
        private var serviceClassName: String? = null

        override fun setServiceClassName(value: String?): UsedApplication.Builder {
            serviceClassName = value
            return this
        }

        override fun setApplicationIdentifier(value: Int): UsedApplication.Builder {
            applicationIdentifier = value
            return this
        }

        /**
         * Unset fields are listed in declaration order, for example "Missing required properties:
         * serviceClassName applicationIdentifier". check throws IllegalStateException before the
         * `!!` casts are reached.
         */
        override fun build(): UsedApplication {
            var missing = ""
            if (serviceClassName == null) {
                missing += " serviceClassName"
            }
            if (applicationIdentifier == null) {
                missing += " applicationIdentifier"
            }
            check(missing.isEmpty()) { "Missing required properties:$missing" }

            return Bundle_UsedApplication(
                    serviceClassName = serviceClassName!!,
                    applicationIdentifier = applicationIdentifier!!
            )
        }
    }
}

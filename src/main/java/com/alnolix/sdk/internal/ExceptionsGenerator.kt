package com.alnolix.sdk.internal

import com.alnolix.sdk.IngenicoException
import com.alnolix.sdk.exceptions.CommunicationException
import com.alnolix.sdk.exceptions.PaymentAppNotInitializedException
import com.alnolix.sdk.transaction.data.TransactionStatus

/**
 * Builds the [IngenicoException] matching a [ServiceResult] or an error code.
 */
object ExceptionsGenerator {
    /**
     * Shared process-wide and unsynchronized; providers are only added, never removed, and stay
     * registered for the lifetime of the object.
     */
    @JvmStatic
    private val exceptionProviderList = mutableListOf<ExceptionProvider>()

    /**
     * Add an exception provider to the list of ones provided by the SDK.
     *
     * @param exceptionProvider The exception provider to register
     * @see ExceptionProvider
     * @see getExceptionForServiceResult
     */
    @JvmStatic
    fun addExceptionProvider(exceptionProvider: ExceptionProvider) {
        // Registering the same provider twice keeps both entries, so it is asked twice per result.
        exceptionProviderList.add(exceptionProvider)
    }

    /**
     * Before inspecting error codes, look for a custom exception for the input [result].
     *
     * The providers are asked in registration order, and the first to get an exception for [result]
     * gets returned. If no provider returns any exception, then the method calls
     * [getExceptionForErrorCode] with the [result] error code and message.
     *
     * @param result The service result to provide an exception for
     * @return The exception corresponding to the [result]
     * @see addExceptionProvider
     */
    @JvmStatic
    fun getExceptionForServiceResult(result: ServiceResult<*>): IngenicoException =
        exceptionProviderList.map { provider ->
            provider.getException(result)?.let { exception ->
                return exception
            }
        }.run { getExceptionForErrorCode(result.getErrorCode(), result.getErrorMessage()) }

    /**
     * Return the corresponding [IngenicoException] to the input [errorCode].
     *
     * Codes at or below -9100000 are SDK-specific codes; some of them are mapped to dedicated
     * exception types. For the other codes, the message of the exception is taken:
     *    - from an internal operation's result-codes map
     *    - from the [TransactionStatus] having the [errorCode] as value
     *    - from the [defaultMessage] input, if not blank
     *    - or from the [UNKNOWN_PREFIX], followed by the [errorCode]
     *
     * @param errorCode Corresponding code for the exception; generally the code from a service result
     * @param defaultMessage Error message used when no message is known for the [errorCode]
     * @return The corresponding exception, instantiated based on the [errorCode] and [defaultMessage]
     */
    @JvmStatic
    fun getExceptionForErrorCode(errorCode: Int, defaultMessage: String): IngenicoException =
        // SDK-specific codes are at or below -9100000
        if (errorCode <= -9100000) {
            // Codes -9100000, -9200001 and -9300001 all fall in this branch, so each keeps its
            // dedicated handling; a code above the threshold, such as -9099999, is never checked
            // against them.
            getCustomError(errorCode, defaultMessage)
        } else {
            // errorMap keys such as -1000000 and -3000114 sit above the threshold, which is why
            // the lookup only happens on this branch.
            getDefaultErrors(errorCode, defaultMessage)
        }

    /** Prefix of the message of unknown errors */
    const val UNKNOWN_PREFIX = "Unknown error:"

    // region ========== errors ==========

    /**
     * Gets the corresponding error message for the error [errorCode], from the known result codes
     * or from the [TransactionStatus] values. If there's none, applies on the [errorMessage] input,
     * if not blank; or fallback on the [UNKNOWN_PREFIX].
     *
     * @return the exception with the computed error message
     */
    private fun getDefaultErrors(errorCode: Int, errorMessage: String): IngenicoException {
        // Order of lookup matters: the map wins over a TransactionStatus that has the same value,
        // and the caller's message is used only when both miss, even if it is more specific.
        val message = errorMap[errorCode]
            ?: (TransactionStatus::getValue).findBy(errorCode)
                ?.let { status -> "Error ${status.name}   (${status.value})" }
            ?: defaultError(errorCode, errorMessage)
        // The code is kept on the exception alongside the message, so callers can still match on
        // it whichever message source was chosen.
        return IngenicoException(errorCode, message)
    }

    /**
     * Keys must be unique: with mapOf a repeated key keeps only its last message.
     */
    val errorMap = mapOf(
        -1000000 to "The element searched was not found",
        -1000001 to "Timeout detected",
        -1000003 to "The message or method is unknown",
        -1000004 to "The link is busy processing a call",
        -1000005 to "The service is not reserved",
        -1000006 to "The service is reserved",
        -1000007 to "All other callback searched will be ignored",
        -1000100 to "Unrecoverable occured",
        -1000101 to "The access is denied",
        -1000102 to "The link was brutally broken",
        -1000103 to "The message exchanges on the link failed",
        -1000110 to "The file cannot be opened",
        -1000111 to "The file cannot be parsed",
        -1000113 to "The name contains illegal characters or is not correct",
        -1000114 to "The name contains illegal characters or is not correct",
        -1000115 to "The alias contains illegal characters or is not correct",
        -1000116 to "The reception buffer is full",
        -1000117 to "The request timed out",
        -1000118 to "The response timed out",
        -1000119 to "The response cannot be decoded",
        -1000120 to "The request cannot be encoded",
        -1000121 to "Read failed",
        -1000122 to "Write failed",
        -1000123 to "The file cannot be closed",
        -1000124 to "Imbricated dispatch detected",
        -1000125 to "The operation did not execute for various reasons",
        -1000126 to "Credential needed",
        -1000127 to "Grant on reserved service was rejected",
        -1000128 to "The service not yet use its configuration",
        -1000129 to "The action on the current configuration failed for any reason",
        -1000130 to "The configuration is protected and can't be changed by this means",
        -1000131 to "The service is not reservable",
        -1000132 to "The terminal goes in suspend mode",
        -1000133 to "The factory config cannot be read or parsed",
        -1000134 to "The custom config cannot be read or parsed",
        -1000135 to "The live config cannot be read; parsed or removed",
        -1000136 to "The working config cannot be read; write or parsed",
        -1000137 to "The service class is empty",
        -1000138 to "The service class is known by the service directory but it not yet available",
        -1000140 to "The result is not yet available",
        -3000006 to "No such device or address",
        -3000016 to "Resource busy",
        -3000114 to "Operation already in progress"
    )

    /** Finds the enum constant of [E] for which this getter returns [value]. */
    private inline fun <reified E : Enum<E>, V> ((E) -> V).findBy(value: V): E? {
        // Scans every constant on each call; when several constants give the same value, the first
        // in declaration order is returned.
        return enumValues<E>().find { this(it) == value }
    }

    // endregion

    // region ========== codes ==========

    /**
     * The SDK-specific errors, with codes at or below -9100000.
     */
    private fun getCustomError(errorCode: Int, errorMessage: String): IngenicoException {
        // A code at or below the threshold that is not listed here gets no errorMap or
        // TransactionStatus lookup, only the caller's message or the unknown prefix.
        val message = when (errorCode) {
            -9200001 -> "Remote terminal doesn't implement the client version of the feature"
            -9100100 -> "Service unavailable"
            -9100000 -> return CommunicationException(errorMessage)
            -9300001 -> return PaymentAppNotInitializedException(errorMessage)
            else -> defaultError(errorCode, errorMessage)
        }
        // The two dedicated exception types above return before this line, so they carry the
        // caller's message unchanged, even a blank one.
        return IngenicoException(errorCode, message)
    }

    /**
     * Applies on the [errorMessage] input, if not null nor blank;
     * or fallback on the [UNKNOWN_PREFIX] followed by the [errorCode].
     *
     * @return the computed corresponding error exception message
     */
    private fun defaultError(errorCode: Int, errorMessage: String?): String =
        (errorMessage?.ifBlank { null } ?: "$UNKNOWN_PREFIX$errorCode")

    // endregion
}

package com.alnolix.sdk.financialservices;

/**
 * Receives the final print outcome, where zero means success.
 */
public interface IPrintReportEventListener {
	/**
	 * Called when the print report done
	 *
	 * @param status if the function succeeded, the status is 0, otherwise, returns the error code
	 */
	void onPrintReportDone(Long status);
}

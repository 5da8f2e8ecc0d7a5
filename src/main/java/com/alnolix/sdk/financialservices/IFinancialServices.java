package com.alnolix.sdk.financialservices;

import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.financialservices.data.PrintReportInputData;
import com.alnolix.sdk.financialservices.data.PrintReportType;
import com.alnolix.sdk.financialservices.data.PrintRequest;
import com.alnolix.sdk.financialservices.data.SettlementInputData;
import com.alnolix.sdk.financialservices.data.SettlementRequest;

import java.util.List;

/**
 * Entry point for settlement and report printing on the POS. Settlement and printing only report
 * acceptance synchronously; the final outcome arrives through the registered listeners. Settlement
 * listeners are added and removed one by one, while print listeners are only ever cleared as a
 * whole.
 */
public interface IFinancialServices {

	/**
	 * Send request to PoS to get possible report type.
	 *
	 * @return return the list of {@link PrintReportType} supported by the POS.
	 */
	List<PrintReportType> getAvailablePrintReportsRequest() throws IngenicoException;

	/**
	 * request a settlement to acquirer.This call is asynchronous.
	 *
	 * @param data to request a new settlement
	 * @return {@link SettlementRequest} object that indicates if
	 * the request is accepted or refused by the POS.
	 */
	SettlementRequest settlementSendRequest(SettlementInputData data) throws IngenicoException;

	/**
	 * Register an event listener that will be notified once the settlement is done.
	 *
	 * @param listener the listener that will be notified
	 */
	void registerSettlementDoneListener(ISettlementDoneListener listener);

	/**
	 * Unregister a registered event listener
	 *
	 * @param listener the event listener to unregister
	 */
	void unregisterSettlementDoneListener(ISettlementDoneListener listener);

	/**
	 * request a to print a receipt.This call is asynchronous.
	 *
	 * @param data to request a new Printing
	 * @return {@link PrintRequest} object that indicates if
	 * the request is accepted or refused by the POS.
	 */
	PrintRequest printReport(PrintReportInputData data) throws IngenicoException;

	/**
	 * Register an event listener that will be notified once the print is done.
	 *
	 * @param listener the listener that will be notified
	 */
	void registerPrintReportEventListener(IPrintReportEventListener listener);

	/**
	 * Clear event listener
	 */
	void clearPrintReportEventListener();
}

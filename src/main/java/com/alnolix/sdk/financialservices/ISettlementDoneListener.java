/*
 * Plain callback interface with one method that receives a settlement result object.
 */
package com.alnolix.sdk.financialservices;

import com.alnolix.sdk.financialservices.data.SettlementResult;

public interface ISettlementDoneListener {

    void onSettlementDone(SettlementResult settlementResult);
}

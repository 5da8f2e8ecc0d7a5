/*
 * Plain callback that takes custom processing data and answers with an int.
 */
package com.alnolix.sdk.transaction;

import com.alnolix.sdk.transaction.data.CustomProcessingData;

public interface ICustomProcessingListener {

    int onCustomProcessing(CustomProcessingData customProcessingData);
}

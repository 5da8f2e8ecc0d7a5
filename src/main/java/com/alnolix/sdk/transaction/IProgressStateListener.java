/*
 * App-side callback that Transaction calls with the progress percent and message relayed from the
 * service.
 */
package com.alnolix.sdk.transaction;

public interface IProgressStateListener {

    void onProgressStateEvent(final long percent, final String message);
}

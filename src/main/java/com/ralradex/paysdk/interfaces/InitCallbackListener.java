/*
 * Receives the init result as an int code and a message.
 */
package com.ralradex.paysdk.interfaces;

public interface InitCallbackListener {
    void onSdkInitFinished(int resultCode, String msg);
}

/*
 * Reports unzip progress as a count out of a total, plus an int result code.
 */
package com.ralradex.paysdk.interfaces;

public interface UnzipCallbackListener {
    void onProgressCallback(int progress, int totalSize);

    void onResultCallback(int resultCode);
}

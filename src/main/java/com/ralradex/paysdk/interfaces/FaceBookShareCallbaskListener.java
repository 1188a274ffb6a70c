/*
 * Receives the result of a share request as a single int code.
 */
package com.ralradex.paysdk.interfaces;

public interface FaceBookShareCallbaskListener {
    void onFaceBookShareCallBack(int code);
}

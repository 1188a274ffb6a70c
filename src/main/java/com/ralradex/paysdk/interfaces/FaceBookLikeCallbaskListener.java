/*
 * Receives the result of a like request as a single int code.
 */
package com.ralradex.paysdk.interfaces;

public interface FaceBookLikeCallbaskListener {
    void onFaceBookLikeCallBack(int code);
}

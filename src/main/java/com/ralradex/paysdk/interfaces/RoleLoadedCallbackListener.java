/*
 * Receives the role-loading result as an int code and a message.
 */
package com.ralradex.paysdk.interfaces;

public interface RoleLoadedCallbackListener {
    void onRoleLoadedFinished(int resultCode, String msg);
}

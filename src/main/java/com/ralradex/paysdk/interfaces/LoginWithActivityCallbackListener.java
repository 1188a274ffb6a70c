/*
 * Adds nothing to LoginCallbackListener; it only names a separate type.
 */
package com.ralradex.paysdk.interfaces;

public interface LoginWithActivityCallbackListener extends LoginCallbackListener {
}

/*
 * Declares a callback type with no methods to implement.
 */
package com.ralradex.paysdk.interfaces;

public interface QuitGameCallback {
}

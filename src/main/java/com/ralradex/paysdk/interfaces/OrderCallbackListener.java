/*
 * Receives an order's game-side id, an int status code and a message.
 */
package com.ralradex.paysdk.interfaces;

public interface OrderCallbackListener {
    void onOrderCallback(String cpOrderId, int statusCode, String msg);
}

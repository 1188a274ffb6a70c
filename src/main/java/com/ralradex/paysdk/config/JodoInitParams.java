/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.ralradex.paysdk.config;

public class JodoInitParams {
}

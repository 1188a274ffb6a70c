package com.ralradex.common;

/**
 * Marks the SDK's public classes.
 */
public interface IPublic {
}

package com.zeus.core;

/**
 * Key kinds for {@link ZeusSDK#decryption(String, KeyType)}.
 */
public enum KeyType {
    /**
     * The only kind; decryption ignores it and returns the text unchanged.
     */
    TYPE_B
}

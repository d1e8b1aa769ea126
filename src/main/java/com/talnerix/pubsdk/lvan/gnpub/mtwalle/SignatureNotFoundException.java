/*
 * Checked exception with a message, thrown by ApkUtil for every missing or malformed structure.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

/**
 * Thrown when a file has no readable APK Signing Block.
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}

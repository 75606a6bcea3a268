package com.welvatix.salesplus.util;

/**
 * Thrown when the licence file is missing or cannot be read, written or decrypted.
 */
public class LicenseFileException extends Exception {
    /**
     * Callers pass the file in the message and the I/O or crypto failure as the cause.
     */
    public LicenseFileException(String message, Throwable cause) {
        super(message, cause);
    }
}

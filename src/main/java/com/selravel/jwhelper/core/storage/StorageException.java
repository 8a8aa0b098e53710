/*
 * Checked exception carrying only a message describing a storage failure.
 */
package com.selravel.jwhelper.core.storage;

public final class StorageException extends Exception {
        public StorageException(String message) {
                super(message);
        }
}

/*
 * A checked exception that carries the message of a failed StorageValidator check.
 */
package de.rendavia.mticket.model.storage;

public class StorageValidatorException extends Exception {
    public StorageValidatorException(String message) {
        super(message);
    }
}

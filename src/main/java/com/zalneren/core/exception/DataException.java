/*
 * Unchecked exception that carries only a message, used for data errors.
 */
package com.zalneren.core.exception;

public class DataException extends RuntimeException {
    public DataException(String str) {
        super(str);
    }
}

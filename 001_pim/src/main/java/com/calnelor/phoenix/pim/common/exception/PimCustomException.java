/*
 * Unchecked exception that carries only a message and an optional cause, with no error code.
 */
package com.calnelor.phoenix.pim.common.exception;

public class PimCustomException extends RuntimeException {

    public PimCustomException(String msg) {
        super(msg);
    }

    public PimCustomException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

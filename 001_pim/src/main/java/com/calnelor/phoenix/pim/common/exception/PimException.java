/*
 * Unchecked business exception that carries an integer code next to its message, and Lombok @Data
 * generates accessors for that code.
 */
package com.calnelor.phoenix.pim.common.exception;

import com.calnelor.xplatframework.exception.ResultCode;

import lombok.Data;

/**
 * 业务异常
 */
@Data
public class PimException extends RuntimeException {
    /**
     * Stays 500 unless the (code, message) or ResultCode constructor overwrites it.
     */
    private int code = 500;

    public PimException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PimException() {
    }

    public PimException(String message) {
        super(message);
    }

    public PimException(String message, Throwable cause) {
        super(message, cause);
    }

    public PimException(Throwable cause) {
        super(cause);
    }

    public PimException(ResultCode errorCode) {
        super(errorCode.getMessage());
        this.code = errorCode.getCode();
    }
}

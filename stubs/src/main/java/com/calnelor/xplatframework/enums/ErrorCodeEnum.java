// Stand-in for the in-house library xplatframework: the success and failure codes.
package com.calnelor.xplatframework.enums;

public enum ErrorCodeEnum {

    SUCCESS(1),
    FAIL(0);

    private final Integer code;

    ErrorCodeEnum(Integer code) {
        this.code = code;
    }

    public Integer code() {
        return code;
    }
}

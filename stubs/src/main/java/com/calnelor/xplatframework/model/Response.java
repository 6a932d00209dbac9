// Stand-in for the in-house library xplatframework: the response wrapper pim's APIs return.
package com.calnelor.xplatframework.model;

import lombok.Data;

@Data
public class Response<T> {

    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private T result;

    public static <T> Response<T> from(int code, String message) {
        Response<T> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }

    public static <T> Response<T> ok(String message) {
        return from(OK, message);
    }

    public static <T> Response<T> failed(String message) {
        return from(Fail, message);
    }
}

/*
 * Turns any PimException thrown out of a controller into a Response that carries the exception's
 * code and message.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.phoenix.pim.common.exception.PimException;
import com.calnelor.xplatframework.model.Response;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class ExceptionConfig {
    /**
     * The reply is HTTP 200 even for errors, so callers must read the failure from the code in the
     * body.
     */
    @ExceptionHandler(PimException.class)
    @ResponseStatus(HttpStatus.OK)
    public Response serviceException(PimException exception) {
        return Response.from(exception.getCode(), exception.getMessage());
    }
}

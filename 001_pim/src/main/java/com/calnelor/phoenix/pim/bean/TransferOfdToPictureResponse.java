/*
 * Holds the code, message and nested image URL of an OFD-to-picture reply.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * OFD转图片返回: {code, message, result: {imageUrl}}
 */
@Data
public class TransferOfdToPictureResponse {
    private String code;
    private String message;
    /**
     * Stays null when the reply has no result object, so check it before reading imageUrl.
     */
    private Result result;

    @Data
    public static class Result {
        private String imageUrl;
    }
}

/*
 * Maps an organization query reply, where isSuccess checks for code 1. The nested generic page
 * lets callers take the first record in one call and get null when content is null or empty.
 */
package com.calnelor.phoenix.pim.data.po;

import java.util.List;

import lombok.Data;

/**
 * 组织查询返回: {code, message, result: {content: [...], totalElements}}
 */
@Data
public class OrgResponse {
    private Integer code;
    private String message;
    private Page<OrgInfo> result;

    /**
     * Code 1 is success.
     */
    public boolean isSuccess() {
        // Integer.valueOf(1).equals avoids unboxing, so a null code counts as failure.
        return Integer.valueOf(1).equals(code);
    }

    @Data
    public static class Page<T> {
        private List<T> content;
        private Long totalElements;

        public boolean hasContent() {
            return content != null && !content.isEmpty();
        }

        /**
         * Null for an empty page.
         */
        public T getFirst() {
            return hasContent() ? content.get(0) : null;
        }
    }
}

/*
 * Reply from the integration service. result is an untyped Object that the caller has to convert,
 * and total is a boxed count that may be null.
 */
package com.calnelor.phoenix.pim.common;

import lombok.Data;

/**
 * 集成服务的应答：code、msg、result、total
 */
@Data
public class AjaxResult {
    private Integer code;
    private String msg;
    private Object result;
    private Integer total;
}

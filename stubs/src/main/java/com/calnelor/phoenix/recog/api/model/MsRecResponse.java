// Stand-in for the recog service's client model: its typed response wrapper.
package com.calnelor.phoenix.recog.api.model;

import lombok.Data;

@Data
public class MsRecResponse<T> {
    private Integer code;
    private T result;
}

// Stand-in for the risk service's client model: its typed response wrapper.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;

@Data
public class MsRecordsListSearchResponse<T> {
    private Integer code;
    private T result;
}

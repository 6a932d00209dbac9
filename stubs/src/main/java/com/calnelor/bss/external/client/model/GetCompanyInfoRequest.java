// Stand-in for the bss external service's client model: the company lookup by one key.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCompanyInfoRequest {
    private String appid;
    private String rid;
    private DataTypeEnum dataType;
    private String dataValue;

    public GetCompanyInfoRequest rid(String rid) {
        this.rid = rid;
        return this;
    }

    /**
     * Which company property dataValue holds.
     */
    public enum DataTypeEnum {
        TAXNUM
    }
}

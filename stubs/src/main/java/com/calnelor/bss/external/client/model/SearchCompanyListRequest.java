// Stand-in for the bss external service's client model: the company search by one key.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class SearchCompanyListRequest {
    private String appid;
    private String rid;
    private DataTypeEnum dataType;
    private String dataValue;

    public SearchCompanyListRequest rid(String rid) {
        this.rid = rid;
        return this;
    }

    /**
     * Which company property dataValue holds.
     */
    public enum DataTypeEnum {
        COMPANYNAME
    }
}

// Stand-in for the purconfig service's client model: the config item query.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;

@Data
public class ConfigItemRequest {
    private Long groupId;
    private Long companyId;
    private ConfigItemCodeEnum configItemCode;
}

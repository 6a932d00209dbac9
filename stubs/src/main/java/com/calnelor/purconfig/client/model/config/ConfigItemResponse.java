// Stand-in for the purconfig service's client model: the config item found.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;

@Data
public class ConfigItemResponse {
    private Integer code;
    private ConfigitemBean result;
}

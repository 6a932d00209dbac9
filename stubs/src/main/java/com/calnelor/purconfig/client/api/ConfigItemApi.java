// Stand-in for the purconfig service's client API (phoenix-purconfig-service): the config item endpoint pim calls.
package com.calnelor.purconfig.client.api;

import com.calnelor.purconfig.client.model.config.ConfigItemRequest;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Paths are invented: {client path}/configItem/{method}.
 */
public interface ConfigItemApi {

    @PostMapping("/configItem/getConfigItem")
    ConfigItemResponse getConfigItem(@RequestBody ConfigItemRequest body);
}

// Stand-in for the purconfig service's client model: a config item.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;

@Data
public class ConfigitemBean {
    /**
     * JSON text of the item bean that belongs to the item code (model.config.item).
     */
    private String configContent;
}

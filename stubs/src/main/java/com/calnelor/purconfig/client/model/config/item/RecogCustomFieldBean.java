// Stand-in for the purconfig service's client model: the RECOG_CUSTOM_FIELD item, opaque to pim.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;

/**
 * No member is read; pim only hands it to CheckCustomFieldUtil.
 */
@Data
public class RecogCustomFieldBean {
}

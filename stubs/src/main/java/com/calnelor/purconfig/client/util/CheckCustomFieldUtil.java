// Stand-in for the purconfig client library's custom field check.
package com.calnelor.purconfig.client.util;

import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;

import java.util.List;

public class CheckCustomFieldUtil {

    /**
     * Throws an exception whose message tells the user what is wrong. The real rules are not
     * known and the config bean carries none, so every value passes.
     */
    public static void checkRecogCustomField(List<String> values, RecogCustomFieldBean config) {
    }
}

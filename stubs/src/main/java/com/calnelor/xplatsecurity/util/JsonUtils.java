// Stand-in for the in-house library xplatsecurity: JSON writing helper, through the purchaser
// library's stand-in (Jackson).
package com.calnelor.xplatsecurity.util;

public class JsonUtils {

    public static String writeObjectToJson(Object object) {
        return com.calnelor.purchaser.common.utils.JsonUtils.writeObjectToJson(object);
    }
}

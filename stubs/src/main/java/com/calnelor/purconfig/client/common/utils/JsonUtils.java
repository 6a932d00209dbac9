// Stand-in for the purconfig client library's JSON helper; the work is done by the purchaser
// library's stand-in (Jackson, unknown properties skipped).
package com.calnelor.purconfig.client.common.utils;

public class JsonUtils {

    public static String writeObjectToJson(Object obj) {
        return com.calnelor.purchaser.common.utils.JsonUtils.writeObjectToJson(obj);
    }

    public static <T> T writeJsonToObject(String json, Class<T> clazz) {
        return com.calnelor.purchaser.common.utils.JsonUtils.writeJsonToObject(json, clazz);
    }
}
